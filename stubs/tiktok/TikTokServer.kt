// Stand-in for TikTok's profile pages and the JSON API behind the app's TikApi: a local HTTP server
// answering from one JSON file per user (<dataDir>/<username>.json), read again on every request.
package tiktok

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class TikTokServer(private val dataDir: File) {
    private val gson = Gson() // escapes <, > and & so JSON is safe inside <script>
    private var server: HttpServer? = null

    fun start(port: Int = 0): String {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        s.start()
        server = s
        // Plain HTTP on loopback, unlike TikTok's own pages, which are served over HTTPS.
        return "http://127.0.0.1:${s.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        if (ex.requestMethod != "GET") return send(ex, 405, "text/plain", "Method not allowed")
        val p = ex.requestURI.path.trim('/').split('/')
        val res = try {
            when {
                p.size == 1 && p[0].startsWith("@") -> user(p[0].drop(1))?.let { "text/html" to page(it) }
                p.size == 3 && p[0] == "api" && p[1] == "user" -> user(p[2])?.let { "application/json" to json(userInfo(it)) }
                p.size == 4 && p[0] == "api" && p[1] == "user" && p[3] == "videos" ->
                    user(p[2])?.let { u -> "application/json" to json(mapOf("items" to videos(u).map { item(it, false) })) }
                p.size == 3 && p[0] == "api" && p[1] == "video" ->
                    video(p[2])?.let { "application/json" to json(mapOf("items" to listOf(item(it, true)))) }
                else -> null
            }
        } catch (e: Exception) {
            return send(ex, 500, "text/plain", "Bad data: $e")
        }
        if (res == null) send(ex, 404, "text/plain", "Not found") else send(ex, 200, res.first, res.second)
    }

    private fun send(ex: HttpExchange, code: Int, type: String, body: String) {
        val bytes = body.toByteArray()
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun json(value: Any) = gson.toJson(value)

    private fun read(f: File) = gson.fromJson(f.readText(), JsonObject::class.java)

    // Names are limited to TikTok's username characters, which also keeps lookups inside dataDir.
    private fun user(name: String) =
        File(dataDir, "$name.json").takeIf { name.matches(Regex("[\\w.]+")) && it.isFile }?.let(::read)

    private fun userInfo(u: JsonObject) = mapOf("user" to u["user"], "stats" to u["stats"])

    private fun videos(u: JsonObject) = u.getAsJsonArray("videos")?.map { it.asJsonObject }.orEmpty()

    private fun video(id: String) = dataDir.listFiles { f -> f.extension == "json" }.orEmpty().sorted()
        .asSequence().flatMap { videos(read(it)) }.firstOrNull { it["id"]?.asString == id }

    private fun item(v: JsonObject, withStats: Boolean) = mapOf("id" to v["id"], "video" to mapOf("cover" to v["cover"])) +
        if (withStats) mapOf("stats" to mapOf("diggCount" to v["diggCount"])) else emptyMap()

    private fun page(u: JsonObject): String {
        val name = u.getAsJsonObject("user")?.get("uniqueId")?.asString.orEmpty()
        val data = json(mapOf("props" to mapOf("pageProps" to mapOf("userInfo" to userInfo(u)))))
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>@${name.replace("<", "&lt;")} | TikTok</title></head>" +
            "<body><script id=\"__NEXT_DATA__\" type=\"application/json\">$data</script></body></html>"
    }
}

// Usage: TikTokServer dataDir [port]; prints the base URL and serves until killed.
fun main(args: Array<String>) {
    require(args.isNotEmpty()) { "usage: tiktok.TikTokServerKt dataDir [port]" }
    println(TikTokServer(File(args[0])).start(args.getOrNull(1)?.toInt() ?: 0))
}

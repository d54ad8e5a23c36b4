/*
 * Takes a username, downloads that account's public profile page, reads the follower, following
 * and heart counts and the avatar from the JSON embedded in the page, saves them through Pref and
 * moves on to MainActivity. The button handler checks for input and connectivity before it starts
 * the fetch. The spinner is shown first, so the handler's early branches, the fetch's success path
 * and its error path each hide it again. Fetching and parsing run on a plain background thread,
 * and their results return through runOnUiThread before Pref, views or activities are touched. A
 * Retrofit-based method stores the same fields from an API response.
 */
package com.brinovio.tikfollowers.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.brinovio.tikfollowers.MainActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.api.RetrofitClient
import com.brinovio.tikfollowers.api.TikApi
import com.brinovio.tikfollowers.api.apimodel.User
import com.brinovio.tikfollowers.model.PropsPayload
import com.brinovio.tikfollowers.model.Stats
import com.brinovio.tikfollowers.util.Loading
import com.brinovio.tikfollowers.util.Pref
import com.brinovio.tikfollowers.util.Toasty
import com.brinovio.tikfollowers.util.isOnline
import com.skydoves.elasticviews.ElasticButton
import org.jsoup.Jsoup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import com.google.gson.Gson

class ProfileActivity : AppCompatActivity() {

    lateinit var loading: Loading
    lateinit var pref: Pref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        loading = Loading(this)
        val et = findViewById<EditText>(R.id.name)
        et.requestFocus()

        pref = Pref(this@ProfileActivity.applicationContext)

        findViewById<ElasticButton>(R.id.get).setOnClickListener {
            // Shown before validation, so both early-exit branches below must hide it again.
            loading.showLoading()
            if (et.text.isNotEmpty()) {
                if (isOnline.isNetworkAvailable(this)) {
                    getData(et.text.toString())
                } else {
                    loading.hideLoading()
                    isOnline.noInterNetDialog(this)
                }
            } else {
                loading.hideLoading()
                Toasty.showToast(applicationContext, "Enter username.")
            }
        }
    }

    /**
     * Requires retrofitInstance to be set, or the !! throws. On Android, Retrofit delivers enqueue
     * callbacks on the main thread, so Pref and the UI are used directly inside them.
     */
    private fun getTikTokProfile(username: String) {

        val retrofit: Retrofit =
            RetrofitClient.retrofitInstance!!
        val service = retrofit.create(TikApi::class.java)
        val call: Call<User> = service.getUser(username)


        call.enqueue(
            object : Callback<User> {
                override fun onResponse(call: Call<User>, response: Response<User>) {
                    if (response.body() != null) {

                        Log.d("showkrawao", "onResponse: " + response.body())
                        pref.setProfile(true, response.body()!!.user.uniqueId, response.body()!!.stats.followerCount.toString(), response.body()!!.stats.followingCount.toString(), response.body()!!.stats.heartCount.toString(), response.body()!!.user.avatarMedium.toString())
                        loading.hideLoading()
                        // Opens MainActivity and finishes only this activity.
                        cancelAndStartActivity()
                    }

                }

                override fun onFailure(call: Call<User>, t: Throwable) {
                    loading.hideLoading()
                    Toasty.showToast(applicationContext, "Try Again ! $t")
                }
            }
        )
    }

    private fun getData(name: String) {
        // Builds the profile URL from the base URL, "@" and the username. For example, name "abc"
        // gives BASE_URL followed by "@abc".
        val url = "${RetrofitClient.BASE_URL}@$name"
        if (name.isNotEmpty()) {
            // Jsoup's get() is a blocking network call, so it runs off the main thread, where
            // Android would reject network access.
            val thread = Thread {
                try {
                    // The profile data is embedded as JSON in the page's __NEXT_DATA__ script
                    val doc = Jsoup.connect(url).get()
                    // The script element's first child node holds its JSON text. If the element is
                    // missing, first()!! throws and control reaches the catch below.
                    val script = doc.select("#__NEXT_DATA__").first()!!.childNode(0).toString()
                    val payload: PropsPayload = Gson().fromJson(script, PropsPayload::class.java)
                    // Read inside the try, so a payload without the user or a count ends in the
                    // handler below.
                    val user = payload.props.pageProps.userInfo.user!!
                    val stats: Stats = payload.props.pageProps.userInfo.stats
                    val id = user.uniqueId.toString()
                    // Follower and following counts pass through toInt() before toString(), so a
                    // value such as 1234.0 would be stored as "1234". The heart count keeps its
                    // own toString form.
                    val followerCount = stats.followerCount.toInt().toString()
                    val followingCount = stats.followingCount.toInt().toString()
                    val heartCount = stats.heartCount.toString()
                    val avatarMedium = user.avatarMedium.toString()
                    // Pref writes, the spinner and the activity switch must happen on the main
                    // thread.
                    runOnUiThread {
                        pref.setProfile(true, id, followerCount, followingCount, heartCount, avatarMedium)
                        loading.hideLoading()
                        this.cancelAndFinishActivity()
                    }

                } catch (e: Exception) {
                    // A failed fetch or a page without the expected data: hide the spinner and
                    // show the error.
                    runOnUiThread {
                        loading.hideLoading()
                        Toasty.showToast(this@ProfileActivity, "Error $e")
                    }
                    e.printStackTrace()
                }
            }
            thread.start()
        }
    }

    /**
     * Starts MainActivity, then finishes this activity and every activity below it in the task
     * that shares its affinity, so Back does not return to the username screen.
     */
    private fun cancelAndFinishActivity() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
        this.finishAffinity()
    }
    /**
     * Unlike the method above, this finishes only this activity and leaves earlier ones on the
     * back stack.
     */
    private fun cancelAndStartActivity() {
        val intent = Intent(applicationContext, MainActivity::class.java)
        startActivity(intent)
        finish()
    }
}

package com.brinovio.tikfollowers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brinovio.tikfollowers.ads.FacebookADs
import com.brinovio.tikfollowers.ui.fragments.FreeCoinFragment
import com.brinovio.tikfollowers.util.Pref
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import tiktok.TikTokServer
import java.io.File
import java.nio.file.Files

/** The TikTok stand-in, started once with the tests' own data; the app is pointed at it. */
object Tik {
    val dir: File = Files.createTempDirectory("tiktok").toFile()
    val url: String = TikTokServer(dir).start().also { System.setProperty("tiktok.url", it) }

    fun user(name: String, followers: Int = 10, videos: Map<String, Int> = emptyMap()) {
        val items = videos.entries.joinToString(",") { """{"id":"${it.key}","cover":"c${it.key}","diggCount":${it.value}}""" }
        File(dir, "$name.json").writeText(
            """{"user":{"uniqueId":"$name","avatarMedium":"a$name"},
            "stats":{"followerCount":$followers,"followingCount":3,"heartCount":"42"},"videos":[$items]}"""
        )
    }
}

/** Does the host's part for each test and resets what the app keeps in static fields. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var pref: Pref

    @Before
    fun host() {
        Tik.url
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // A device without the Play Store: the billing library's bind fails, as it does there.
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND")
        pref = Pref(app)
        MainActivity.list.clear()
        FacebookADs.LOADED = false
        FacebookADs.INSTANT_SHOW = false
        FreeCoinFragment.ADD_COIN = false
    }

    fun login(coins: Int = 0, name: String = "alice") {
        pref.setProfile(true, name, "120", "30", "4500", "android.resource://com.brinovio.tikfollowers/drawable/m2")
        pref.coin = coins
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the app's background threads and the main looper run until the condition holds. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** The class names (or actions) of the activities started since the last call, oldest first. */
    fun started(): List<String> = generateSequence { shadowOf(app).nextStartedActivity }
        .map { it.component?.className ?: it.action!! }.toList().reversed()

    fun dialogText(id: Int) = text(ShadowDialog.getLatestDialog().window!!.decorView, id)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun orders(collection: String) = FirebaseFirestore.getInstance().collection(collection).get().result.toList()
}

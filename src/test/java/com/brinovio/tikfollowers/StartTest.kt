package com.brinovio.tikfollowers

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.EditText
import com.brinovio.tikfollowers.ui.activity.ProfileActivity
import com.brinovio.tikfollowers.ui.activity.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun startSubscribesAndSplashOpensProfileThenMainOnceLoggedIn() {
        assertTrue("tiktok" in FirebaseMessaging.getInstance().topics)
        launch(SplashActivity::class.java)
        // Nothing starts before the splash delay runs out.
        assertEquals(listOf<String>(), started())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(listOf(ProfileActivity::class.java.name), started())

        login()
        launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(listOf(MainActivity::class.java.name), started())
    }

    /**
     * Types the name and presses get; the result arrives later, so callers wait for it.
     */
    private fun logIn(name: String): ProfileActivity {
        val profile = launch(ProfileActivity::class.java)
        profile.findViewById<EditText>(R.id.name).setText(name)
        click(profile, R.id.get)
        return profile
    }

    @Test
    fun logInReadsTheProfilePageIntoPrefAndOpensMain() {
        Tik.user("carol", followers = 77)
        logIn("carol")
        waitFor { pref.isLogin() }
        assertEquals(listOf(MainActivity::class.java.name), started())
        assertEquals("carol", pref.name)
        assertEquals("77", pref.details.follower)
        assertEquals("42", pref.details.likes)
        assertEquals("acarol", pref.details.pic)
    }

    @Test
    fun logInErrors() {
        logIn("")
        // An empty name is refused at once, so no wait is needed.
        assertEquals("Enter username.", toast())

        logIn("nobody")
        waitFor { toast()!!.startsWith("Error") }
        assertTrue(!pref.isLogin() && started().isEmpty())

        // A page whose data has a count that is no number, then one without the stats.
        for ((name, data) in mapOf("mal" to "{\"followerCount\":\"many\"}", "bare" to "null")) {
            File(Tik.dir, "$name.json").writeText("""{"user":{"uniqueId":"$name"},"stats":$data}""")
            ShadowToast.reset()
            logIn(name)
            // Waits until the error toast is shown and the latest dialog has closed.
            waitFor { toast()?.startsWith("Error") == true && !ShadowDialog.getLatestDialog().isShowing }
        }
        assertTrue(!pref.isLogin() && started().isEmpty())

        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        logIn("carol")
        // With no active network only the dialog appears; nothing is saved and no screen starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(!pref.isLogin() && started().isEmpty())
    }
}

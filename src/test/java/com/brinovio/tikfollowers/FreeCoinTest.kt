/*
 * Tests the Free Coins tab, where following or liking another user's order earns coins.
 * freeCoins() logs in and stores today's weekday so that MainActivity reads the given orders from
 * the TinyDb cache, then opens the tab. earn() taps the action and checks which TikTok address
 * opens, and back() pauses and resumes MainActivity the way a return from TikTok would, then
 * waits. Coins are only credited when the count read after the return is higher than the count
 * read before leaving.
 */
package com.brinovio.tikfollowers

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.brinovio.tikfollowers.api.RetrofitClient
import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.model.UserData
import com.facebook.ads.AudienceNetworkActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Calendar

class FreeCoinTest : AppTest() {
    private lateinit var main: ActivityController<MainActivity>
    private val view: View get() = main.get().window.decorView

    private fun freeCoins(vararg users: UserData) {
        login()
        // Storing today's weekday makes MainActivity read the cached list instead of the Users
        // collection.
        pref.setDateLikes(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        TinyDb(app).putListObject("list", arrayListOf<Any>(*users))
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_free_coins
        idle()
    }

    /** Taps Follow (or Like): the count is read, then TikTok opens at the given address. */
    private fun earn(opens: String) {
        started()
        view.findViewById<View>(R.id.follow).performClick()
        // The count is fetched off the main thread before TikTok opens, so the test polls for the
        // start.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to opens, intent.action to intent.dataString)
    }

    /** Back from TikTok: the count is read again. */
    private fun back(until: () -> Boolean) {
        // The resume triggers the second count, which is compared with the first.
        main.pause().resume()
        waitFor(until)
    }

    @Test
    fun followEarnsFiveCoinsOnlyWhenTheFollowerCountRose() {
        Tik.user("bob", followers = 10)
        freeCoins(UserData("bob", "img", "follow", "null"))
        // A follow order labels the button "Follow +5".
        assertEquals("bob" to "Follow +5", text(view, R.id.username) to text(view, R.id.textButton))
        earn("https://www.tiktok.com/@bob")
        // The follower count stays at 10 on both reads, so no coins are added and a prompt is
        // toasted.
        back { toast() == "Follow to get coins." }
        assertEquals(0, pref.coin)

        earn("https://www.tiktok.com/@bob")
        // bob's count goes from 10 before leaving to 11 after the return, which counts as a rise
        // and earns 5 coins.
        Tik.user("bob", followers = 11)
        back { pref.coin == 5 }
        assertEquals("5", text(view, R.id.coin))
    }

    @Test
    fun likeEarnsFiveCoinsOnlyWhenTheLikeCountRose() {
        Tik.user("erin", videos = mapOf("7301" to 3))
        freeCoins(UserData("erin", "img", "like", "7301"), UserData("bob", "img", "follow", "null"))
        assertEquals("Like +5", text(view, R.id.textButton))
        earn("https://www.tiktok.com/@erin/video/7301")
        back { toast() == "Like to get coins." }
        assertEquals(0, pref.coin)

        earn("https://www.tiktok.com/@erin/video/7301")
        // Video 7301 goes from 3 likes to 4, which earns 5 coins; the screen then moves on to the
        // next order, bob.
        Tik.user("erin", videos = mapOf("7301" to 4))
        back { pref.coin == 5 }
        assertEquals("bob", text(view, R.id.username))
    }

    @Test
    fun aFailedFollowerCountEndsTheSpinnerWithAnError() {
        // A page with a user but no stats object.
        File(Tik.dir, "bare.json").writeText("""{"user":{"uniqueId":"bare"}}""")
        Tik.user("gil")
        freeCoins(UserData("ghost", "img", "follow", "null"), UserData("bare", "img", "follow", "null"), UserData("gil", "img", "follow", "null"))
        for (user in listOf("ghost", "bare")) { // no page, then a page without the stats
            assertEquals(user, text(view, R.id.username))
            ShadowToast.reset()
            view.findViewById<View>(R.id.follow).performClick()
            // Each failure must toast "Error" and close the spinner dialog before the test skips
            // to the next order.
            waitFor { toast() == "Error" && !ShadowDialog.getLatestDialog().isShowing }
            view.findViewById<View>(R.id.skip).performClick()
        }
        earn("https://www.tiktok.com/@gil")
        // Deleting gil's page makes the read on return fail after the first read succeeded.
        File(Tik.dir, "gil.json").delete()
        ShadowToast.reset()
        back { toast() == "Error" && !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun anAnswerAfterTheScreenClosedIsDropped() {
        freeCoins(UserData("erin", "img", "like", "7999"))
        view.findViewById<View>(R.id.follow).performClick()
        // The answer waits on the main thread while the screen closes.
        val http = RetrofitClient.retrofitInstance!!.callFactory() as OkHttpClient
        // Waits until OkHttp has finished the call, so its callback sits queued on the main
        // looper.
        while (http.dispatcher().runningCallsCount() > 0) Thread.sleep(10)
        // The screen is destroyed before the looper runs, so the queued answer arrives after
        // destroy and must start nothing.
        main.pause().stop().destroy()
        idle()
        assertEquals(emptyList<String>(), started())
    }

    @Test
    fun skipShowsTheNextUserAndTheDailyBonusComesOnceAWeekday() {
        freeCoins(UserData("bob", "img", "follow", "null"), UserData("erin", "img", "like", "7301"))
        // Skip moves to the next order without earning anything.
        view.findViewById<View>(R.id.skip).performClick()
        assertEquals("erin", text(view, R.id.username))
        view.findViewById<View>(R.id.daily).performClick()
        // The daily bonus adds 10 coins, and a second tap on the same weekday only toasts.
        assertEquals(10, pref.coin)
        view.findViewById<View>(R.id.daily).performClick()
        assertEquals("Already received free coins", toast())
        assertEquals("10", text(view, R.id.coin))
    }

    @Test
    fun aWatchedAdEarnsItsCoins() {
        freeCoins(UserData("bob", "img", "follow", "null"))
        started()
        // Watch ad shows the interstitial; dismissing it runs FacebookADs' coin step when ADD_COIN
        // is set.
        view.findViewById<View>(R.id.watch).performClick()
        idle()
        assertEquals(listOf(AudienceNetworkActivity::class.java.name), started())
        val ad = Robolectric.buildActivity(AudienceNetworkActivity::class.java).setup()
        // Tapping the ad's content and then pausing its activity closes the ad, which triggers
        // onInterstitialDismissed and the 10-coin credit.
        ad.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        ad.pause()
        assertEquals(10, pref.coin)
        // The header label updates through MainActivity._coin, not only the stored count.
        assertEquals("10", text(view, R.id.coin))
    }
}

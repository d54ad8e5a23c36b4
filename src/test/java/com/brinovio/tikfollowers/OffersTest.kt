/*
 * Checks the offer screens end to end: following, likes and weekly orders paid in coins, what
 * happens when coins fall short, coin packs, and the purchase callbacks of PayActivity. Each test
 * logs in with a set coin balance, launches a screen and clicks a tier button. It then reads back
 * the last document written to the "Users" or "Likes" collection, the balance in pref and the text
 * of the latest dialog. Order documents hold id, img, cost, type and videoId as strings, and
 * videoId is "null" for follow orders.
 */
package com.brinovio.tikfollowers

import android.content.Intent
import android.view.View
import com.av.smoothviewpager.Smoolider.SmoothViewpager
import com.brinovio.tikfollowers.api.apimodel.Item
import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.ui.activity.PayActivity
import com.brinovio.tikfollowers.ui.activity.offers.CoinsActivity
import com.brinovio.tikfollowers.ui.activity.offers.FollowersActivity
import com.brinovio.tikfollowers.ui.activity.offers.LikesActivity
import com.brinovio.tikfollowers.ui.activity.offers.WeeklyServiceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OffersTest : AppTest() {

    /**
     * Takes the last entry that orders(collection) returns, so each check reads the order placed
     * just before it; last() throws on an empty list.
     */
    private fun lastOrder(collection: String) = orders(collection).last().data

    @Test
    fun followersOrderWithEnoughCoins() {
        login(coins = 120)
        val screen = launch(FollowersActivity::class.java)
        click(screen, R.id._25)
        assertEquals(mapOf("id" to "alice", "img" to pref.details.pic, "cost" to "25", "type" to "follow", "videoId" to "null"), lastOrder("Users"))
        // The order's cost is the follower count, 25, but 75 coins are taken: 120 − 75 = 45. The
        // coin view must show the same new balance.
        assertEquals(45, pref.coin)
        assertEquals("45", text(screen.window.decorView, R.id.coin))
        assertTrue(dialogText(R.id.desc).contains("25 will be transfer"))
    }

    @Test
    fun tooFewCoinsOffersCoinsOrADirectPurchase() {
        login(coins = 40)
        val before = orders("Users").size
        var screen = launch(FollowersActivity::class.java)
        click(screen, R.id._10)
        // With 40 coins and a 50-coin price, the click writes no order and leaves the balance
        // untouched; only the shortfall dialog appears.
        assertEquals(before, orders("Users").size)
        assertEquals(40, pref.coin)
        assertTrue(dialogText(R.id.desc).startsWith("You need 50 Coins for this item, but you only have 40 coins."))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buyNow).performClick()
        // buyNow hands the same tier to PayActivity as a direct purchase, with product id "10f",
        // and closes the offer screen.
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf("10f", "+10", "Real Followers", "FOLLOWERS"), listOf("pId", "title", "desc", "state").map { pay.getStringExtra(it) })
        assertEquals(R.drawable.ic_account, pay.getIntExtra("img", 0))
        assertTrue(screen.isFinishing)

        screen = launch(FollowersActivity::class.java)
        click(screen, R.id._10)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buy).performClick()
        // The other dialog button, buy, leads to the coin shop instead.
        assertEquals(listOf(CoinsActivity::class.java.name), started())
    }

    @Test
    fun weeklyOrderAtItsOwnPrice() {
        login(coins = 60)
        val screen = launch(WeeklyServiceActivity::class.java)
        click(screen, R.id._10)
        assertEquals("10", lastOrder("Users")["cost"])
        // The weekly _10 tier costs 60 coins while recording cost "10", so it uses the whole
        // balance and a second click meets the shortfall dialog at 0 coins.
        assertEquals(0, pref.coin)
        click(screen, R.id._10)
        assertTrue(dialogText(R.id.desc).startsWith("You need 60 Coins for this item, but you only have 0 coins."))
    }

    @Test
    fun likesShowsTheVideosAndOrdersLikesForTheSelectedOne() {
        Tik.user("alice", videos = mapOf("7001" to 5, "7002" to 9))
        login(coins = 200)
        val screen = launch(LikesActivity::class.java)
        val slider = screen.findViewById<SmoothViewpager>(R.id.smoolider)
        // The video list arrives asynchronously, so the adapter must be set before its count can
        // be read.
        waitFor { slider.adapter != null }
        assertEquals(2, slider.adapter!!.count)
        // The fetched videos are also stored in TinyDb under "videos", which the next visit reads.
        assertEquals(listOf("7001", "7002"), TinyDb(app).getListObject("videos", Item::class.java).map { it.id })
        slider.currentItem = 1
        click(screen, R.id._50)
        assertEquals(mapOf("id" to "alice", "img" to "c7002", "cost" to "50", "type" to "like", "videoId" to "7002"), lastOrder("Likes"))
        // The 50-likes tier costs 100 coins: 200 − 100 = 100.
        assertEquals(100, pref.coin)

        // The next visit shows the cached videos, and the selection still follows the slider.
        val cached = launch(LikesActivity::class.java)
        cached.findViewById<SmoothViewpager>(R.id.smoolider).currentItem = 1
        click(cached, R.id._10)
        assertEquals("7002", lastOrder("Likes")["videoId"])
    }

    @Test
    fun likesWithoutVideosHidesTheSliderAndOrdersNothing() {
        Tik.user("dan")
        for (name in listOf("nobody", "dan")) {
            login(coins = 100, name = name)
            // Clears earlier toasts so the wait below only sees the one from this pass.
            ShadowToast.reset()
            val screen = launch(LikesActivity::class.java)
            waitFor { toast() != null }
            // Runs for an unknown user and for a user with no videos. Both must give the same
            // toast, which has a trailing space.
            assertEquals("No Results ", toast())
            assertEquals(View.GONE, screen.findViewById<View>(R.id.smoolider).visibility)
            val before = orders("Likes").size
            click(screen, R.id._10)
            // Compared as a pair so one assertion checks both that no order was added and that the
            // balance stayed at 100.
            assertEquals(before to 100, orders("Likes").size to pref.coin)
        }
    }

    @Test
    fun coinPacksOpenTheDirectPurchase() {
        click(launch(CoinsActivity::class.java), R.id._1500)
        // Read from the application's shadow, not the screen's.
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(listOf("1500c", "1500", "Get Coins", "COINS"), listOf("pId", "title", "desc", "state").map { pay.getStringExtra(it) })
        assertEquals(R.drawable.ic_dollar, pay.getIntExtra("img", 0))
    }

    /**
     * Builds the intent PayActivity reads: product id, image, title, description and state, which
     * is "COINS" or a service name.
     */
    private fun pay(state: String, title: String) = launch(
        PayActivity::class.java, Intent(app, PayActivity::class.java).putExtra("pId", "p").putExtra("img", R.drawable.ic_dollar)
            .putExtra("title", title).putExtra("desc", "Get Coins").putExtra("state", state)
    )

    @Test
    fun directPurchaseStaysUnpaidWithoutAStore() {
        login(coins = 5)
        val screen = pay("COINS", "500")
        assertEquals("500", text(screen.window.decorView, R.id.title))
        click(screen, R.id.buy)
        assertEquals(5, pref.coin)
        // A click without a store credits nothing and opens no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aPurchaseAddsCoinsOrPlacesTheOrder() {
        login(coins = 5)
        // Calls the purchase callback directly, as the store would; idle() then runs whatever it
        // posted to the main thread.
        pay("COINS", "500").onProductPurchased("500c", null)
        idle()
        // 5 + 500 = 505, and the confirmation dialog names the 500 coins.
        assertEquals(505, pref.coin)
        assertTrue(dialogText(R.id.desc).contains("500 coins"))

        pay("FOLLOWERS", "+50").onProductPurchased("50f", null)
        idle()
        assertEquals(mapOf("id" to "alice", "img" to pref.details.pic, "cost" to "50", "type" to "follow", "videoId" to "null"), lastOrder("Users"))
        // A FOLLOWERS purchase places the follow order with cost "50" and does not touch the coin
        // balance.
        assertEquals(505, pref.coin)
    }
}

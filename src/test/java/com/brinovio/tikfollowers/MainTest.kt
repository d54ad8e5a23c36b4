/*
 * Tests MainActivity and the two old fragments. It checks the coin header, and checks that orders
 * reload from the Firestore Users collection when the stored weekday differs from today. On the
 * same weekday the orders come from the TinyDb cache instead. It also checks the switch between
 * the Home and Free Coins tabs, the profile counts and offer tiles on Home, and the old fragments,
 * which are hosted alone in a bare activity.
 */
package com.brinovio.tikfollowers

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brinovio.tikfollowers.db.TinyDb
import com.brinovio.tikfollowers.model.UserData
import com.brinovio.tikfollowers.ui.activity.offers.CoinsActivity
import com.brinovio.tikfollowers.ui.activity.offers.FollowersActivity
import com.brinovio.tikfollowers.ui.activity.offers.ForYouActivity
import com.brinovio.tikfollowers.ui.activity.offers.HashTagsActivity
import com.brinovio.tikfollowers.ui.activity.offers.LikesActivity
import com.brinovio.tikfollowers.ui.activity.offers.WeeklyServiceActivity
import com.brinovio.tikfollowers.ui.fragments.old.AccountFragment
import com.brinovio.tikfollowers.ui.fragments.old.FollowersFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

class MainTest : AppTest() {
    /**
     * Calendar weekday from 1, Sunday, to 7, Saturday.
     */
    private val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)

    /**
     * Writes follow orders costing 10 straight into the Users collection, using each id as the
     * document key.
     */
    private fun seedUsers(vararg ids: String) = ids.forEach {
        FirebaseFirestore.getInstance().collection("Users").document(it)
            .set(hashMapOf("id" to it, "img" to "i$it", "cost" to "10", "type" to "follow", "videoId" to "null"))
    }

    @Test
    fun mainShowsCoinsLoadsUsersOnANewWeekdayAndSwitchesTabs() {
        login(coins = 40)
        // today % 7 + 1 is always a different weekday (7 gives 1, and 3 gives 4), so the stored
        // date is stale and the orders reload.
        pref.setDateLikes(today % 7 + 1)
        seedUsers("dave")
        val main = launch(MainActivity::class.java)
        assertEquals("40", text(main.window.decorView, R.id.coin))
        // Loading the orders stores today as the new date.
        assertEquals(today, pref.getDateLikes())
        // The filter limits the check to dave, whatever else the collection holds.
        assertEquals(listOf(UserData("dave", "idave", "follow", "null")), MainActivity.list.filter { it.id == "dave" })
        // The loaded list is also cached in TinyDb under "list".
        assertEquals(MainActivity.list, TinyDb(app).getListObject("list", UserData::class.java))

        assertNotNull(main.findViewById(R.id.getFollowers))
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_free_coins
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.skip).visibility)
        // The Home tab's view is detached, so its tiles can no longer be found.
        assertEquals(null, main.findViewById(R.id.getFollowers))
    }

    @Test
    fun noUsersEndTheSpinnerAndLeaveFreeCoinsOpen() {
        login()
        pref.setDateLikes(today % 7 + 1)
        // Empties the Users collection so that the load returns nothing.
        FirebaseFirestore.getInstance().collection("Users").docs.clear()
        val main = launch(MainActivity::class.java)
        // The loading dialog must close even when no orders come back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.nav_free_coins
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.skip).visibility)
    }

    @Test
    fun sameWeekdayReadsTheCachedUsers() {
        login()
        pref.setDateLikes(today)
        TinyDb(app).putListObject("list", arrayListOf(UserData("erin", "img", "like", "7001")))
        seedUsers("frank")
        launch(MainActivity::class.java)
        // The cache wins: frank, who was written to Firestore, is not loaded.
        assertEquals(listOf(UserData("erin", "img", "like", "7001")), MainActivity.list)
    }

    @Test
    fun homeShowsTheProfileAndItsTilesOpenTheOffers() {
        login()
        pref.setDateLikes(today)
        val main = launch(MainActivity::class.java)
        // The name is shown with an "@" prefix, and the counts come straight from the saved
        // strings.
        assertEquals("@alice", text(main.window.decorView, R.id.name))
        assertEquals("120", text(main.window.decorView, R.id.followers))
        assertEquals("4500", text(main.window.decorView, R.id.likes))
        val tiles = mapOf(
            R.id.getFollowers to FollowersActivity::class.java, R.id.getLikes to LikesActivity::class.java,
            R.id.getCoins to CoinsActivity::class.java, R.id.weekly to WeeklyServiceActivity::class.java,
            R.id.forYou to ForYouActivity::class.java, R.id.getHashtags to HashTagsActivity::class.java
        )
        // Each tile must start its own offer screen; started().last() is the newest start.
        for ((tile, screen) in tiles) {
            click(main, tile)
            assertEquals(screen.name, started().last())
        }
    }

    /**
     * Hosts a lone fragment in a bare AppCompatActivity and returns its view after a synchronous
     * commit.
     */
    private fun host(fragment: Fragment): View {
        val activity = launch(AppCompatActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    @Test
    fun oldAccountFragmentShowsTheSavedCounts() {
        login()
        val view = host(AccountFragment())
        // The strings that login saved, 120, 30 and 4500, fill the followers, following and like
        // fields.
        assertEquals(listOf("120", "30", "4500"), listOf(R.id.followers, R.id.following, R.id.like).map { text(view, it) })
    }

    @Test
    fun oldFollowersFragmentBuysThroughBillingThatNeverInitialisesHere() {
        val fragment = FollowersFragment()
        val view = host(fragment)
        idle()
        // Tapping the 50 pack does nothing, because its listener is only set once billing
        // initialises.
        click(fragment.requireActivity(), R.id._50)
        assertNotNull(fragment.bp)
        // AppTest declares the billing bind unbindable, so initialisation never completes here.
        assertFalse(fragment.bp!!.isInitialized)
        assertFalse(view.findViewById<View>(R.id._50).hasOnClickListeners())
        assertEquals(emptyList<String>(), started())
    }
}

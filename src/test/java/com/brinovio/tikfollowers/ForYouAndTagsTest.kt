/*
 * Tests the For You screen and the hashtag screens against the local TikTok server that Tik
 * serves. forYou() gives alice one video, 7001, with 5 likes, logs her in, and waits until the
 * slider's adapter is set, which means the videos have loaded. The For You tests drive the
 * prediction, the interstitial ad, and the confirmation dialog that follows the ad. The last test
 * picks a hashtag set, checks its chips against the string array, and checks what the copy button
 * puts on the clipboard.
 */
package com.brinovio.tikfollowers

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.av.smoothviewpager.Smoolider.SmoothViewpager
import com.brinovio.tikfollowers.ads.FacebookADs
import com.brinovio.tikfollowers.ui.activity.offers.ForYouActivity
import com.brinovio.tikfollowers.ui.activity.offers.HashTagsActivity
import com.brinovio.tikfollowers.ui.activity.offers.TagsActivity
import com.facebook.ads.AudienceNetworkActivity
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ForYouAndTagsTest : AppTest() {

    private fun forYou(): ActivityController<ForYouActivity> {
        Tik.user("alice", videos = mapOf("7001" to 5))
        login()
        return Robolectric.buildActivity(ForYouActivity::class.java).setup().also {
            waitFor { it.get().findViewById<SmoothViewpager>(R.id.smoolider).adapter != null }
        }
    }

    @Test
    fun forYouPredictsAChanceThenAddsAfterTheAd() {
        val controller = forYou()
        val screen = controller.get()
        click(screen, R.id.process)
        // Lets three seconds of main-looper time pass, which is enough for the prediction step to
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.process).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.add).visibility)
        val chance = text(screen.window.decorView, R.id.prediction)
        // The prediction must read as a whole percentage from 45 to 98, such as "73%"; the text
        // itself is the failure message.
        assertTrue(chance, chance.endsWith("%") && chance.dropLast(1).toInt() in 45..98)

        // Drains earlier starts so the next call sees only what the add button starts.
        started()
        click(screen, R.id.add)
        assertEquals(listOf(AudienceNetworkActivity::class.java.name), started())
        controller.pause()
        val ad = Robolectric.buildActivity(AudienceNetworkActivity::class.java).setup()
        // Tapping the ad's first content view and then pausing the ad activity closes the ad,
        // after which the For You screen shows its dialog on resume.
        ad.get().findViewById<ViewGroup>(android.R.id.content).getChildAt(0).performClick()
        ad.pause()
        controller.resume()
        assertTrue(dialogText(R.id.desc).contains("For You page"))
    }

    @Test
    fun anAdAskedForBeforeItLoadedShowsOnceLoaded() {
        val screen = forYou().get()
        // Forces the not-yet-loaded path even if an ad loaded during setup.
        FacebookADs.LOADED = false
        started()
        screen.findViewById<View>(R.id.add).performClick()
        // The dialog opens at once, while the ad is only queued through INSTANT_SHOW.
        assertTrue(dialogText(R.id.desc).contains("For You page"))
        assertEquals(true, FacebookADs.INSTANT_SHOW)
        // Idling lets the load finish; onAdLoaded then sees INSTANT_SHOW, clears it and shows the
        // ad.
        idle()
        assertEquals(listOf(AudienceNetworkActivity::class.java.name), started())
        assertEquals(false, FacebookADs.INSTANT_SHOW)
    }

    @Test
    fun forYouWithoutVideosHidesTheSlider() {
        // dan has no videos, so the server's list of videos is empty.
        Tik.user("dan")
        login(name = "dan")
        val screen = launch(ForYouActivity::class.java)
        waitFor { toast() != null }
        assertEquals("No Results ", toast())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.smoolider).visibility)
    }

    @Test
    fun hashtagSetsShowAsChipsAndCopy() {
        // The third set's button passes 3 as the id extra, which selects the hash3 array.
        click(launch(HashTagsActivity::class.java), R.id.three)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(3, intent.getIntExtra("id", 0))
        val tags = launch(TagsActivity::class.java, intent)
        val expected = app.resources.getStringArray(R.array.hash3).toList()
        val chips = tags.findViewById<ChipGroup>(R.id.chip_group)
        assertEquals(expected, (0 until chips.childCount).map { (chips.getChildAt(it) as Chip).text.toString() })
        click(tags, R.id.copy)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy joins the tags with no separator between them.
        assertEquals(expected.joinToString(""), clipboard.primaryClip!!.getItemAt(0).text)
        // The tags screen also fills in a native ad's title.
        assertTrue(tags.findViewById<TextView>(R.id.native_ad_title).text.isNotEmpty())
    }
}

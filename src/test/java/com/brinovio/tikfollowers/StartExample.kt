package com.brinovio.tikfollowers

import android.app.Activity
import android.os.Looper
import com.brinovio.tikfollowers.ui.activity.SplashActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tiktok.TikTokServer
import java.io.File
import java.time.Duration

/**
 * The start (README): Robolectric hosts the app. This does the host's part, starts the TikTok
 * stand-in with the sample data, launches the launcher and shows the screen it opens.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        System.setProperty("tiktok.url", TikTokServer(File("stubs/tiktok/data")).start())
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        val next = shadowOf(splash).nextStartedActivity
        val screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        println("Screen shown: ${screen.javaClass.simpleName}")
    }
}

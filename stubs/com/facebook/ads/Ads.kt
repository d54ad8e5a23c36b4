// Stand-in for the Audience Network SDK (com.facebook.ads): serves test ads; loads always succeed
// and every callback is delivered on the main thread.
package com.facebook.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

private fun onMain(block: () -> Unit) = Handler(Looper.getMainLooper()).post(block)

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {} // nothing to set up for test ads
}

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad?, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface NativeAdListener : AdListener {
    fun onMediaDownloaded(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

// Load configuration shared by native and interstitial ads.
class LoadAdConfig<L : AdListener> internal constructor(internal val listener: L?)

class LoadAdConfigBuilder<L : AdListener> internal constructor() {
    private var listener: L? = null
    fun withAdListener(listener: L) = apply { this.listener = listener }
    fun build() = LoadAdConfig(listener)
}

class AdSize private constructor(internal val heightDp: Int) {
    companion object {
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

// Banner: a grey strip that reads "Test ad" once loaded.
class AdView(context: Context, placementId: String, size: AdSize) : TextView(context) {
    init {
        height = (size.heightDp * resources.displayMetrics.density).toInt()
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }

    fun loadAd() {
        onMain { text = "Test ad" }
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

class NativeAdLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

// The AdChoices marker.
class AdOptionsView(context: Context, nativeAd: NativeAd, nativeAdLayout: NativeAdLayout) : TextView(context) {
    init {
        text = "ⓘ"
    }
}

class NativeAd(context: Context, placementId: String) : Ad {
    private var listener: NativeAdListener? = null
    private var clickables: List<View> = emptyList()
    val advertiserName = "Test advertiser"
    val adBodyText = "This is a test ad."
    val adSocialContext = "Test ad"
    val adCallToAction = "Learn more"
    val sponsoredTranslation = "Sponsored"

    fun hasCallToAction() = adCallToAction.isNotEmpty()

    fun buildLoadAdConfig() = LoadAdConfigBuilder<NativeAdListener>()

    fun loadAd(config: LoadAdConfig<NativeAdListener>) {
        listener = config.listener
        onMain { listener?.run { onAdLoaded(this@NativeAd); onMediaDownloaded(this@NativeAd) } }
    }

    // view is nullable: the app passes a nullable property here.
    fun registerViewForInteraction(view: View?, mediaView: MediaView, adIconView: MediaView, clickableViews: List<View>) {
        unregisterView()
        mediaView.setBackgroundColor(Color.LTGRAY)
        adIconView.setBackgroundColor(Color.GRAY)
        clickables = clickableViews.toList()
        clickables.forEach { v -> v.setOnClickListener { listener?.onAdClicked(this) } }
        onMain { listener?.onLoggingImpression(this) }
    }

    fun unregisterView() {
        clickables.forEach { it.setOnClickListener(null) }
        clickables = emptyList()
    }

    // Drops the listener and the views, so nothing more is delivered.
    fun destroy() {
        unregisterView()
        listener = null
    }
}

class InterstitialAd(private val context: Context, placementId: String) : Ad {
    private var listener: InterstitialAdListener? = null
    private var loaded = false

    fun buildLoadAdConfig() = LoadAdConfigBuilder<InterstitialAdListener>()

    fun loadAd(config: LoadAdConfig<InterstitialAdListener>) {
        listener = config.listener
        onMain {
            loaded = true
            listener?.onAdLoaded(this)
        }
    }

    fun isAdLoaded() = loaded

    // Opens the full-screen test ad; the ad must be loaded again before it can be shown again.
    fun show(): Boolean {
        if (!loaded) return false
        loaded = false
        AudienceNetworkActivity.shown = this
        context.startActivity(Intent(context, AudienceNetworkActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        onMain { listener?.run { onInterstitialDisplayed(this@InterstitialAd); onLoggingImpression(this@InterstitialAd) } }
        return true
    }

    internal fun dismissed() {
        listener?.onInterstitialDismissed(this)
    }
}

// Full-screen interstitial; closes on a tap or Back and then reports the dismissal.
class AudienceNetworkActivity : Activity() {
    companion object {
        internal var shown: InterstitialAd? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "Test ad – tap to close"
            textSize = 24f
            gravity = Gravity.CENTER
            setOnClickListener { finish() }
        })
    }

    // Runs before the screen underneath resumes.
    override fun onPause() {
        super.onPause()
        if (isFinishing) shown?.let { shown = null; it.dismissed() }
    }
}

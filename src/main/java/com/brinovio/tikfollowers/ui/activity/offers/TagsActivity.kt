/*
 * Shows a screen of hashtag chips, chosen by the "id" extra of the launching intent, with a button
 * that copies them all at once, plus a native ad from the Facebook Audience Network. onCreate
 * starts the ad request, wires the back and copy buttons, then fills the chip group from one
 * string array while building _copy from the same entries. The ad listener calls inflateAd once
 * the requested ad has loaded; inflateAd fills the native ad layout and registers it for clicks.
 * onDestroy releases the ad.
 */
package com.brinovio.tikfollowers.ui.activity.offers

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.brinovio.tikfollowers.R
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class TagsActivity : AppCompatActivity() {
    private val TAG = "NativeAdActivitydsadsdf"
    /**
     * Assigned only in inflateAd, so reading it before an ad has loaded throws because it is
     * lateinit.
     */
    lateinit var nativeAdLayout: NativeAdLayout
    private var adView: LinearLayout? = null
    /**
     * Kept so onAdLoaded can compare the loaded ad against it and onDestroy can destroy it.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Holds every chip text of the chosen array, joined in order with no separator: entries "#a"
     * and "#b" give "#a#b". Stays empty if the id matches no branch.
     */
    var _copy: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tags)
        // The ad is requested before the chips are built. Nothing appears in the ad container
        // until the listener reports a loaded ad and calls inflateAd.
        loadNativeAd()

        findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        findViewById<Button>(R.id.copy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val clipboard: ClipboardManager =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies whatever _copy holds at tap time. The chips and _copy are filled in
                // onCreate, before any click can be delivered.
                val clip = ClipData.newPlainText("Tags", _copy)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(applicationContext, "Copied from Clipboard!", Toast.LENGTH_SHORT).show()
            }
        })


        // A missing extra falls back to 1, so the hash array is shown by default. Any value
        // outside 1 to 6 matches no branch and leaves both the chip group and _copy empty.
        val intExtra = intent.getIntExtra("id", 1)
        when (intExtra) {
            // The branches differ only in which array they read. Each entry is appended to _copy
            // and added as a new Chip, created with the chip group's context so it takes that
            // group's theme.
            1 -> resources.getStringArray(R.array.hash).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
            2 -> resources.getStringArray(R.array.hash2).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
            3 -> resources.getStringArray(R.array.hash3).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
            4 -> resources.getStringArray(R.array.hash4).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
            5 -> resources.getStringArray(R.array.hash5).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
            6 -> resources.getStringArray(R.array.hash6).forEach {
                _copy += it
                val chip = Chip(findViewById<ChipGroup>(R.id.chip_group).context)
                chip.text = it
                findViewById<ChipGroup>(R.id.chip_group).addView(chip)

            }
        }

    }

    private fun loadNativeAd() {
        // Each call creates a fresh NativeAd and replaces the field. Callbacks from an earlier ad
        // then fail the identity check in onAdLoaded.
        nativeAd = NativeAd(this, "YOUR_PLACEMENT_ID")
        val adListener: NativeAdListener = object : NativeAdListener {
            override fun onMediaDownloaded(ad: Ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.")
            }

            override fun onError(ad: Ad?, adError: AdError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.errorMessage)
            }

            override fun onAdLoaded(ad: Ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!")
                // Only show the ad this activity requested
                if (nativeAd == null || nativeAd != ad) {
                    return
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd!!)
            }

            override fun onAdClicked(ad: Ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!")
            }

            override fun onLoggingImpression(ad: Ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!")
            }
        }

        // Request an ad
        nativeAd!!.loadAd(
            nativeAd!!.buildLoadAdConfig()
                .withAdListener(adListener)
                .build()
        )
    }

    override fun onDestroy() {
        // The ad holds its listener, and so this activity, until it is destroyed.
        nativeAd?.destroy()
        super.onDestroy()
    }

    private fun inflateAd(nativeAd: NativeAd) {

        // Unregister last ad
        nativeAd.unregisterView()

        // Add the Ad view into the ad container.
        nativeAdLayout = findViewById(R.id.native_ad_container)
        val inflater = LayoutInflater.from(this)

        // Inflate the Ad view.
        adView = inflater.inflate(R.layout.native_ad_layout, nativeAdLayout, false) as LinearLayout
        nativeAdLayout.addView(adView)

        // Add the AdChoices icon
        val adChoicesContainer: LinearLayout = findViewById(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(
            this,
            nativeAd,
            nativeAdLayout
        )
        // Clearing the container first means only one AdChoices icon remains if inflateAd runs
        // more than once.
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdIcon = adView!!.findViewById<MediaView>(R.id.native_ad_icon)
        val nativeAdTitle = adView!!.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdMedia = adView!!.findViewById<MediaView>(R.id.native_ad_media)
        val nativeAdSocialContext =
            adView!!.findViewById<TextView>(R.id.native_ad_social_context)
        val nativeAdBody = adView!!.findViewById<TextView>(R.id.native_ad_body)
        val sponsoredLabel =
            adView!!.findViewById<TextView>(R.id.native_ad_sponsored_label)
        val nativeAdCallToAction =
            adView!!.findViewById<Button>(R.id.native_ad_call_to_action)


        // Set the Text.
        nativeAdTitle.text = nativeAd.advertiserName
        nativeAdBody.text = nativeAd.adBodyText
        nativeAdSocialContext.text = nativeAd.adSocialContext
        nativeAdCallToAction.visibility =
            if (nativeAd.hasCallToAction()) View.VISIBLE else View.INVISIBLE
        nativeAdCallToAction.text = nativeAd.adCallToAction
        sponsoredLabel.text = nativeAd.sponsoredTranslation

        // Create a list of clickable views
        val clickableViews: MutableList<View> = ArrayList()
        // Only the title and the call-to-action button go into the clickable list. The body and
        // social-context text are left out of it.
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
            adView,
            nativeAdMedia,
            nativeAdIcon,
            clickableViews
        )
    }


}

package com.brinovio.tikfollowers.ads

import android.content.Context

import com.brinovio.tikfollowers.MainActivity
import com.brinovio.tikfollowers.R
import com.brinovio.tikfollowers.ui.fragments.FreeCoinFragment
import com.brinovio.tikfollowers.util.Pref
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

/**
 * Interstitial ads of the Audience Network.
 */
class FacebookADs(val context: Context) {
    companion object {
        /**
         * Set once an interstitial has loaded, cleared when one is shown.
         */
        var LOADED = false
        /**
         * Set when a show was asked for before the load; the ad then shows as soon as it loads.
         */
        var INSTANT_SHOW = false
    }

    private val interstitialAd = InterstitialAd(context, context.getString(R.string.facebook_interstitial))

    private val listener = object : InterstitialAdListener {
        override fun onAdLoaded(ad: Ad) {
            LOADED = true
            if (INSTANT_SHOW) {
                INSTANT_SHOW = false
                showInterstitialAd()
            }
        }

        override fun onInterstitialDismissed(ad: Ad) {
            // A watched ad (FreeCoinFragment's Watch ad and Rate us) earns the 10 coins its tile
            // promises.
            if (FreeCoinFragment.ADD_COIN) {
                FreeCoinFragment.ADD_COIN = false
                val pref = Pref(context)
                pref.coin = pref.coin + 10
                MainActivity._coin.text = pref.coin.toString()
            }
            loadInterstitialAd()
        }

        override fun onInterstitialDisplayed(ad: Ad) {}

        override fun onError(ad: Ad?, adError: AdError) {}

        override fun onAdClicked(ad: Ad) {}

        override fun onLoggingImpression(ad: Ad) {}
    }

    fun loadInterstitialAd() {
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build())
    }

    fun showInterstitialAd() {
        if (interstitialAd.isAdLoaded()) {
            LOADED = false
            interstitialAd.show()
        }
    }
}

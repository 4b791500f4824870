package com.mibefen.sdk.engine.mediators.admob.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The app's holder of an AdMob interstitial: the app adds it with its load callback
 * (MibeFen.addInterstitial) and loads with the callback it gets back; once the ad has loaded and
 * passed the checks, the SDK puts it here.
 */
open class AHAdMobInterstitialAd {
    var adMobInterstitialAd: InterstitialAd? = null
        /**
         * Outside this class it changes only through setInterstitialAd. It stays null until an ad
         * has loaded.
         */
        private set

    fun setInterstitialAd(interstitialAd: InterstitialAd?) {
        adMobInterstitialAd = interstitialAd
    }

    /**
     * Lets go of the ad once the SDK is done with it.
     */
    fun releaseResources() {
        // From here on the holder reads null until another ad is set.
        adMobInterstitialAd = null
    }
}

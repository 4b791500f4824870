package com.mibefen.sdk.engine.mediators.gam.interstitial

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd

/**
 * The app's holder of an Ad Manager interstitial: the app adds it with its load callback
 * (MibeFen.addInterstitial); the SDK puts the loaded ad here.
 */
open class AHGamInterstitialAd {
    var gamInterstitialAd: AdManagerInterstitialAd? = null
        /**
         * Outside this class it changes only through setInterstitialAd. It stays null until the
         * SDK sets a loaded ad.
         */
        private set

    fun setInterstitialAd(interstitialAd: AdManagerInterstitialAd?) {
        gamInterstitialAd = interstitialAd
    }
}

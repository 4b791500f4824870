package com.mibefen.sdk.engine.mediators.gam.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * The app's holder of an Ad Manager rewarded interstitial: the app adds it with its load callback
 * (MibeFen.addRewardedInterstitialAd); the SDK puts the loaded ad here.
 */
open class AHGAMRewardedInterstitialAd {
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
        private set

    /**
     * Replaces the held ad, and null clears it. The property's setter is private, so outside code
     * changes it only here.
     */
    fun setRewardedInterstitialAd(rewardedInterstitialAd: RewardedInterstitialAd?) {
        this.rewardedInterstitialAd = rewardedInterstitialAd
    }
}

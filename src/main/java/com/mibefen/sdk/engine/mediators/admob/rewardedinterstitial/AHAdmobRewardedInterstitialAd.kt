package com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * The app's holder of an AdMob rewarded interstitial: the app adds it with its load callback
 * (MibeFen.addRewardedInterstitialAd); the SDK puts the loaded ad here.
 */
open class AHAdmobRewardedInterstitialAd {
    /**
     * Anyone may set this one. It stays null until the SDK puts a loaded ad here.
     */
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
}

package com.mibefen.sdk.engine.mediators.admob.rewarded

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * The app's holder of an AdMob rewarded ad: the app adds it with its load callback
 * (MibeFen.addRewardedAd) and loads with the callback it gets back; the SDK puts the loaded ad
 * here.
 */
open class AHAdMobRewardedAd {
    var adMobRewardedAd: RewardedAd? = null
        /**
         * Outside this class it changes only through setRewardedAd. It stays null until an ad has
         * loaded.
         */
        private set

    fun setRewardedAd(rewardedAd: RewardedAd?) {
        adMobRewardedAd = rewardedAd
    }
}

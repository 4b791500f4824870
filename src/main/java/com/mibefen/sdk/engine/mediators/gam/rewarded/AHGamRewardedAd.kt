package com.mibefen.sdk.engine.mediators.gam.rewarded

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * The app's holder of an Ad Manager rewarded ad: the app adds it with its load callback
 * (MibeFen.addRewardedAd); the SDK puts the loaded ad here.
 */
open class AHGamRewardedAd {
    var gamRewardedAd: RewardedAd? = null
        /**
         * Only setRewardedAd writes this; null means no ad is held.
         */
        private set

    fun setRewardedAd(rewardedAd: RewardedAd?) {
        gamRewardedAd = rewardedAd
    }
}

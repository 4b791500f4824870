/*
 * Lists fully qualified Mintegral activity class names, rewarded ones first, then interstitial
 * ones. They are held as strings, so no Mintegral type is referenced at compile time.
 */
package p.haeg.adapter

object MintegralActivityRegistry {
    val activityClassNames = listOf(
        //rewarded
        "com.mbridge.msdk.newreward.player.MBRewardVideoActivity",
        "com.mbridge.msdk.config.activity.MBRewardVideoActivity",
        "com.mbridge.msdk.reward.player.MBRewardVideoActivity",
        //interstitial
        "com.mbridge.msdk.interstitial.view.MBInterstitialActivity",
        "com.mbridge.msdk.activity.DomainMBCommonActivity",
        "com.mbridge.msdk.activity.MBBaseActivity",
        "com.mbridge.msdk.activity.MBCommonActivity",
    )
}

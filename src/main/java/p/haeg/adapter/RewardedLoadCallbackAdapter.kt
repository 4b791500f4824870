/*
 * Forwards Google rewarded-ad load results to a PubMatic listener against the wrapping
 * POBRewardedAd. The loaded Google ad itself is not passed on, and a null listener drops both
 * results.
 */
package p.haeg.adapter

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.rewardedad.POBRewardedAd
import com.pubmatic.sdk.rewardedad.POBRewardedAd.POBRewardedAdListener

class RewardedLoadCallbackAdapter(
    private val listener: POBRewardedAdListener?,
    private val ad: POBRewardedAd
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(gamAd: RewardedAd) {
        listener?.onAdReceived(ad)
    }

    override fun onAdFailedToLoad(gamError: LoadAdError) {
        listener?.onAdFailedToLoad(ad, POBError(gamError.code, gamError.message))
    }
}

/*
 * Relays the Google Mobile Ads full-screen callbacks of a rewarded ad to a PubMatic
 * POBRewardedAdListener, and always names the wrapping POBRewardedAd as the ad. With a null
 * listener, each callback does nothing.
 */
package p.haeg.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.rewardedad.POBRewardedAd
import com.pubmatic.sdk.rewardedad.POBRewardedAd.POBRewardedAdListener

class FullScreenCallbackAdapter(
    private val listener: POBRewardedAdListener?,
    private val ad: POBRewardedAd
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        listener?.onAdClicked(ad)
    }

    /**
     * Dismissal is reported as onAdClosed, and showing, further down, as onAdOpened.
     */
    override fun onAdDismissedFullScreenContent() {
        listener?.onAdClosed(ad)
    }

    override fun onAdFailedToShowFullScreenContent(gamError: AdError) {
        // The Google error's code and message are copied into a new POBError.
        listener?.onAdFailedToShow(ad, POBError(gamError.code, gamError.message))
    }

    override fun onAdImpression() {
        listener?.onAdImpression(ad)
    }

    override fun onAdShowedFullScreenContent() {
        listener?.onAdOpened(ad)
    }
}

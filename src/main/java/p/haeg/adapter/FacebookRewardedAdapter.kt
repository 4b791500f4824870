package p.haeg.adapter

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Stands in for the app's Facebook rewarded video listener ([createAdObject]): each callback first
 * informs the network adapter of the video, when one exists, and then goes on to the app's
 * listener.
 */
class FacebookRewardedAdapter(mediationParams: MediationParams) : AbstractAdHandler<RewardedVideoAd>(mediationParams) {

    /** The app's own listener; null leaves every callback unforwarded. */
    val facebookListener: RewardedVideoAdListener? = mediationParams.publisherListener as RewardedVideoAdListener?

    val adListener: RewardedVideoAdListener = object : RewardedVideoAdListener {
        override fun onAdLoaded(ad: Ad) {
            // Only the video held by this handler, compared by reference, gets an adapter.
            val rewardedAd = adRef.get()
            if (rewardedAd != null && rewardedAd === ad) {
                // A later load of the held video starts the handler over before a new adapter is
                // made.
                resetAndRestart()
                markLoadTime()
                loadAd(rewardedAd, createAdInfo(rewardedAd), AdSdk.FACEBOOK.name)
                // Only when checkAdapter is false is the cached ad offered and the load reported
                // to the event handler.
                if (!checkAdapter(currentRequest, AdFormat.REWARDED)) {
                    tryShow(currentRequest?.getCachedAd())
                    eventHandler?.onAdLoaded(rewardedAd)
                }
            }
            // The app hears every load, including those of videos other than the one held here.
            facebookListener?.onAdLoaded(ad)
        }

        override fun onError(ad: Ad, adError: AdError) {
            // Errors go only to the app; the event handler is not called.
            facebookListener?.onError(ad, adError)
        }

        override fun onAdClicked(ad: Ad) {
            eventHandler?.onAdClicked()
            facebookListener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad) {
            // The video's impression is its display; callbacks are blocked before the adapter hears.
            callbacks.block()
            // displayAd gets the ad from the callback, not the held reference.
            eventHandler?.displayAd(ad)
            facebookListener?.onLoggingImpression(ad)
        }

        override fun onRewardedVideoCompleted() {
            // Completion goes only to the app; the event handler is not told.
            facebookListener?.onRewardedVideoCompleted()
        }

        override fun onRewardedVideoClosed() {
            // The event handler hears the close before the app does.
            eventHandler?.onAdClosed()
            facebookListener?.onRewardedVideoClosed()
        }
    }

    init {
        // Kotlin sets properties in declaration order, so both listeners exist when the load cycle
        // starts.
        runLoadCycle()
    }

    fun createAdInfo(ad: RewardedVideoAd): MediatorExtraData =
        MediatorExtraData(AdSdk.FACEBOOK, ad, AdFormat.REWARDED, ad.placementId)

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun createAdObject(): Any = adListener
}

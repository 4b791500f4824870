package p.haeg.adapter

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Stands in for the app's Facebook banner listener ([createAdObject]): each callback first informs
 * the network adapter of the banner, when one exists, and then goes on to the app's listener.
 */
class FacebookBannerAdapter(mediationParams: MediationParams) : AbstractAdHandler<AdView>(mediationParams) {

    /** The app's own listener; null leaves every callback unforwarded. */
    val facebookListener: AdListener? = mediationParams.publisherListener as AdListener?

    val adListener: AdListener = object : AdListener {
        override fun onAdLoaded(ad: Ad) {
            // Only the banner held by this handler, compared by reference, gets an adapter.
            val adView = adRef.get()
            if (adView != null && adView === ad) {
                // A later load of the held banner starts the handler over before a new adapter is
                // made.
                resetAndRestart()
                markLoadTime()
                loadAd(adView, createAdInfo(adView), AdSdk.FACEBOOK.name)
                // Only when checkAdapter is false is the cached ad offered and the load reported
                // to the event handler.
                if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
                    tryShow(currentRequest?.getCachedAd())
                    eventHandler?.onAdLoaded(adView)
                }
            }
            // The app hears every load, including those of banners other than the one held here.
            facebookListener?.onAdLoaded(ad)
        }

        override fun onError(ad: Ad, adError: AdError) {
            // Errors go only to the app; the event handler is not called.
            facebookListener?.onError(ad, adError)
        }

        override fun onAdClicked(ad: Ad) {
            // The event handler hears the click before the app does.
            eventHandler?.onAdClicked()
            facebookListener?.onAdClicked(ad)
        }

        override fun onLoggingImpression(ad: Ad) {
            facebookListener?.onLoggingImpression(ad)
        }
    }

    init {
        // Kotlin sets properties in declaration order, so both listeners exist when the load cycle
        // starts.
        runLoadCycle()
    }

    fun createAdInfo(adView: AdView): MediatorExtraData =
        MediatorExtraData(AdSdk.FACEBOOK, adView, AdFormat.BANNER, adView.placementId)

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun createAdObject(): Any = adListener
}

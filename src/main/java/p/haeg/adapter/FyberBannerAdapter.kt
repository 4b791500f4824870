package p.haeg.adapter

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.banner.BannerError
import com.fyber.fairbid.ads.banner.BannerListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Fyber banner handler: the app puts this handler's listener ([createAdObject]) on its placement,
 * and the handler passes every event on to the app's own listener. When a banner of the placement
 * loads, the handler builds the network adapter that checks it.
 */
class FyberBannerAdapter(mediationParams: MediationParams) : AbstractAdHandler<Any>(mediationParams) {

    /** The app's own listener; may be absent, so every forward checks it for null. */
    val bannerListener: BannerListener? = mediationParams.publisherListener as BannerListener?

    val fyberListener: BannerListener = object : BannerListener {
        override fun onLoad(placementId: String) {
            // Every load, repeats included, starts the handler over before the new adapter is
            // made.
            resetAndRestart()
            markLoadTime()
            // With no held ad, the placement id string is used as the ad object.
            val ad = adRef.get() ?: placementId
            loadAd(ad, MediatorExtraData(AdSdk.FYBER, ad, AdFormat.BANNER, placementId), AdSdk.FYBER.name)
            if (!checkAdapter(currentRequest, AdFormat.BANNER)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            // The app hears the load after the adapter has been set up.
            bannerListener?.onLoad(placementId)
        }

        override fun onError(placementId: String, error: BannerError) {
            bannerListener?.onError(placementId, error)
        }

        override fun onShow(placementId: String, impressionData: ImpressionData) {
            // Unlike the interstitial, a banner show does not block callbacks or call displayAd.
            bannerListener?.onShow(placementId, impressionData)
        }

        override fun onClick(placementId: String) {
            eventHandler?.onAdClicked()
            bannerListener?.onClick(placementId)
        }

        override fun onRequestStart(placementId: String, requestId: String) {
            bannerListener?.onRequestStart(placementId, requestId)
        }
    }

    init {
        // Kotlin sets properties in declaration order, so both listeners exist when the load cycle
        // starts.
        runLoadCycle()
    }

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun createAdObject(): Any = fyberListener
}

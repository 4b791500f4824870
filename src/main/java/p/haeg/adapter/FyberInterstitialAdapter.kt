package p.haeg.adapter

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Fyber interstitial handler: the app puts this handler's listener ([createAdObject]) on its
 * placement, and the handler passes every event on to the app's own listener. When the placement
 * reports an ad available, the handler builds the network adapter that checks it.
 */
class FyberInterstitialAdapter(mediationParams: MediationParams) : AbstractAdHandler<Any>(mediationParams) {

    /** The app's own listener; may be absent, so every forward checks it for null. */
    val interstitialListener: InterstitialListener? = mediationParams.publisherListener as InterstitialListener?

    val fyberListener: InterstitialListener = object : InterstitialListener {
        override fun onAvailable(placementId: String) {
            // A repeat availability replaces the previous ad's adapter.
            resetAndRestart()
            markLoadTime()
            // With no held ad, the placement id string is used as the ad object.
            val ad = adRef.get() ?: placementId
            loadAd(ad, createAdInfo(ad, placementId), AdSdk.FYBER.name)
            if (!checkAdapter(currentRequest, AdFormat.INTERSTITIAL)) {
                tryShow(currentRequest?.getCachedAd())
                eventHandler?.onAdLoaded(ad)
            }
            // The app hears availability after the adapter has been set up.
            interstitialListener?.onAvailable(placementId)
        }

        override fun onUnavailable(placementId: String) {
            // Unavailability goes only to the app; the adapter built in onAvailable stays.
            interstitialListener?.onUnavailable(placementId)
        }

        override fun onShow(placementId: String, impressionData: ImpressionData) {
            // Callbacks are blocked first, so nothing queued fires while the ad is on screen.
            callbacks.block()
            // adRef may be empty here, and displayAd then gets null.
            eventHandler?.displayAd(adRef.get())
            interstitialListener?.onShow(placementId, impressionData)
        }

        override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
            // A failed show reaches only the app; callbacks are neither blocked nor released.
            interstitialListener?.onShowFailure(placementId, impressionData)
        }

        override fun onClick(placementId: String) {
            eventHandler?.onAdClicked()
            interstitialListener?.onClick(placementId)
        }

        override fun onHide(placementId: String) {
            // The event handler hears the close before the app does.
            eventHandler?.onAdClosed()
            interstitialListener?.onHide(placementId)
        }

        override fun onRequestStart(placementId: String, requestId: String) {
            interstitialListener?.onRequestStart(placementId, requestId)
        }
    }

    init {
        // Runs after both listeners are assigned, so the load cycle sees a complete object.
        runLoadCycle()
    }

    /** The placement id comes from the callback; the ad object is what the app handed over. */
    fun createAdInfo(ad: Any, placementId: String): MediatorExtraData =
        MediatorExtraData(AdSdk.FYBER, ad, AdFormat.INTERSTITIAL, placementId)

    override fun onLoadAd() {}

    override fun onShowAd() {}

    override fun createAdObject(): Any = fyberListener
}

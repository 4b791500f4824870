/*
 * Assembles the Nimbus static banner controller. createFeatures keys the features by the placement
 * id with no display activities, and the init block starts preparation. createAdAdapter wraps the
 * bid with its NimbusBidAdapter handle, and onAdLoaded reports the bid as loaded and hands the
 * WebView found in the response to the reporter.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner controller for Nimbus bids whose markup is static (MRAID or HTML, not VAST), the
 * counterpart of NativeBannerAdapter: the bid is wrapped the same way and the WebView that renders
 * it, found in the Nimbus response, is verified before the ad shows (NativeBannerAdapter's VAST
 * banners do not wait).
 */
internal class NimbusStaticAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        // prepareAd gets no ad object; the bid is read from the params' inAppBidding instead.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * The adHandle cast throws when a bid exists but the handle is another type.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without an in-app bidding object the adapter is reset to null.
        adapter = getParams().inAppBidding?.let { nimbusAd ->
            NimbusBannerAdapter(
                nimbusAd,
                getParams().adHandle as NimbusBidAdapter,
                mediatorExtraData,
                AdType2.NATIVE_BANNER_AD,
                eventDispatcher
            )
        }
    }

    /**
     * The search result goes to adReporter.onWebViewFound, the same reporter that records the
     * load.
     */
    override fun onAdLoaded(adData: Any?) {
        // Loads without a bidding object are ignored entirely.
        val inAppBidding = getParams().inAppBidding ?: return
        // The bidding object, not the network view, is passed as the loaded ad.
        super.onAdLoaded(inAppBidding)
        // The markup's WebView sits in the Nimbus response, searched 10 levels deep.
        ReflectionUtils.extractWithCallback(
            WebView::class.java,
            NimbusResponseProvider.getResponse(getParams()),
            10,
            adReporter::onWebViewFound
        )
    }

    companion object {
        /**
         * placementId, not adUnitId, fills the ad unit slot of the features.
         */
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.NIMBUS,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.placementId,
            )
        )
    }
}

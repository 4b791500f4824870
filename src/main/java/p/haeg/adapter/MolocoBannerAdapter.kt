/*
 * Runs a Moloco banner through the base controller. The companion builds its banner
 * AdFeaturesManager for the superclass constructor, init passes the params' view to initAd, and
 * bindAd wraps a view in a MediatorAdView. After the base load handling, a non-null loaded view
 * starts a web-view extraction tagged as MRAID.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class MolocoBannerAdapter(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createMolocoAdapter(adNetworkParams), false) {


    /**
     * Sits in the companion because it is called in the superclass constructor arguments, before
     * any instance exists.
     */
    companion object MolocoFactory {
        fun createMolocoAdapter(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.MOLOCO,
                    displayActivityClassNameList = emptyList(),
                    presentationAdFormat = AdFormat.BANNER,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdEventListener(),
                )
            )
        }
    }

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        // Leaves adWrapper unchanged when the adHandle is missing or is not an AdContentBase.
        val adHandle = getParams().adHandle as? AdContentBase<Any> ?: return
        adWrapper = MediatorAdView(
            adView,
            null,
            AdFormat.BANNER,
            mediatorExtraData,
            adHandle,
            eventDispatcher
        )
    }

    private fun reportLoaded(adView: Any) {
        // The verifier's params are switched to MRAID in place before being passed; without a
        // verifier, null goes in.
        eventQueue.startExtraction(WebViewExtractorParams(
            getParams().lifecycleHandle,
            AdObjectType.UNKNOWN,
            adView,
            0,
            reporter,
            MolocoBannerAdapter::class.java,
            "onAdLoaded",
            verifier?.params?.apply { dataType = AdDataType.MRAID }
        ))
    }
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        if (adNetworkView == null) return
        reportLoaded(adNetworkView)
    }


}

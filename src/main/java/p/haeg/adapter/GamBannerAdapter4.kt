/*
 * Banner controller for mediated GFP ads. The constructor builds a features manager from the
 * params and binds the ad view. After each ad load, the loaded view goes to the event queue for
 * web-view extraction, with the verifier params marked as MRAID.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

internal class GamBannerAdapter4(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createAdNetwork(adNetworkParams), false) {

    companion object {
        /**
         * Lives in the companion so it can be called in the superclass constructor call, before
         * this instance exists.
         */
        fun createAdNetwork(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.GFP,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    EmptyAdEventListener()
                )
            )
        }
    }

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // A null view or null extra data leaves adWrapper unchanged.
        if (adView == null || mediatorExtraData == null) { return }
        adWrapper = MediatedAdBlocker(
            adView, null, AdFormat.BANNER, mediatorExtraData,
            NaverAdData(AdFormat.BANNER),
            eventDispatcher
        )

    }

    fun extractFromAdView(from: Any) {
        eventQueue.startExtraction(
            WebViewExtractorParams(
                getParams().lifecycleHandle,
                AdObjectType.UNKNOWN,
                from,
                0,
                reporter,
                GamBannerAdapter4::class.java,
                "onAdLoaded",
                verifier?.getParams()?.apply { this.setDataType(AdDataType.MRAID) }
            )
        )
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // The superclass is told about every load, including a null view; only a non-null view
        // starts extraction.
        super.onAdLoaded(adNetworkView)
        if (adNetworkView == null) { return }
        extractFromAdView(adNetworkView)
    }
}

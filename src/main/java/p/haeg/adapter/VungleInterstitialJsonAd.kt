package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller for Vungle interstitial ads whose content is JSON (the data type that
 * InterstitialAdapterFactory read from the ad), the counterpart of VungleInterstitialAd for MRAID
 * ads: the ad is judged from the JSON its extractor read (the controller is JSON-only), so no
 * WebView is polled for.
 */
internal class VungleInterstitialJsonAd(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), true) {

    /**
     * This runs after the base constructor, which already got the features built by
     * createFeatures.
     */
    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without the view, the extra data and an AdContentBase handle the current adapter stays.
        if (adObject == null || mediatorExtraData == null) return
        (getParams().adHandle as? AdContentBase<Any>)?.let { extractor ->
            adapter = MediatedAdBlocker(
                adObject,
                features?.params?.displayActivityClassNameList,
                AdFormat.INTERSTITIAL,
                mediatorExtraData,
                extractor,
                eventDispatcher
            )
        }
    }

    companion object {
        /**
         * This is called while the base constructor's arguments are built, so it may use only the
         * params and never instance state.
         */
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.VUNGLE,
                listOf("com.vungle.ads.internal.ui.VungleActivity"),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }
}

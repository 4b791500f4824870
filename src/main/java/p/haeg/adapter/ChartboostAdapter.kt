package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Banner controller for Chartboost banners, whatever data type ChartboostAdNetworkFactory read:
 * the banner's markup and creative id come from the data handle that the factory set, and the ad
 * is wrapped as the other Chartboost ads are.
 */
internal class ChartboostAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * The type argument of the cast is not checked; any AdContentBase is accepted.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without the view, the extra data and an AdContentBase handle the current adapter stays.
        if (adObject == null || mediatorExtraData == null) return
        (getParams().adHandle as? AdContentBase<Any>)?.let { adContent ->
            adapter = ChartboostAdWrapper(adObject, null, mediatorExtraData, null, adContent, eventDispatcher)
        }
    }

    /**
     * In the companion because it runs in the superclass constructor call, before the instance
     * exists.
     */
    companion object {
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.CHARTBOOST,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of a BidMachine banner (what AdWrapper makes for the cached ad): the banner is
 * wrapped with the ad's content handle that the params carry; a banner shows in the app's own
 * activity, so no activity is watched.
 */
class CachedAdData(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    /** With no ad, no mediator data or no content handle the wrapper stays as it was. */
    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        // The type argument is not checked. A handle that is not an AdContentBase leaves adWrapper
        // unchanged.
        @Suppress("UNCHECKED_CAST")
        (getParams().adHandle as? AdContentBase<Any>)?.let { content ->
            adWrapper = MediatedAdBlocker(adObject, null, AdFormat.BANNER, mediatorExtraData, content, eventDispatcher)
        }
    }

    /**
     * In the companion because the features are needed in the superclass constructor call, before
     * this instance exists.
     */
    companion object {
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager =
            AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.BID_MACHINE,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                )
            )
    }
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an ironSource interstitial whose content is of any other type (a ready ad's, handed
 * over); InterstitialAdFactory stored the content handle on the params. The ad shows in
 * ironSource's own activities.
 */
internal class DefaultAdInstance(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * The ad is wrapped with the ad's content handle that the factory stored on the params; with
     * no ad, no mediator data or no handle the wrapper stays as it was.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        @Suppress("UNCHECKED_CAST")
        (getAdNetworkParams().adHandle as? AdContentBase<Any>)?.let { content ->
            adapter = MediatedAdBlocker(
                adObject,
                features?.params?.displayActivityClassNameList,
                AdFormat.INTERSTITIAL,
                mediatorExtraData,
                content,
                eventDispatcher,
            )
        }
    }

    companion object {
        /** Runs before the instance exists, so it reads only the params. */
        fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.IRONSOURCE,
                displayActivityClassNameList = ActivityWhitelist.getActivityClassNames(),
                presentationAdFormat = AdFormat.INTERSTITIAL,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }
}

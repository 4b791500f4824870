package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of a network's ad whose content handle the network's factory stored on the
 * params: the ad is wrapped with that handle (MediatedAdBlocker). The networks' controllers of this
 * kind differ only in their SDK, the activities their ads show in, their format and whether only
 * JSON content counts.
 */
open class MediatedContentController(
    adNetworkParams: AdParams,
    adSdk: AdSdk,
    displayActivityClassNames: List<String>,
    adFormat: AdFormat,
    jsonOnly: Boolean,
) : BlockableAdController(adNetworkParams, createFeatures(adNetworkParams, adSdk, displayActivityClassNames, adFormat), jsonOnly) {

    /**
     * The ad is prepared during construction, so each controller of this kind tries to wrap its ad
     * as soon as it is made.
     */
    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * The ad is wrapped with the ad's content handle that the factory stored on the params; with
     * no ad, no mediator data or no handle the wrapper stays as it was.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without an ad or mediator data, the call returns and adapter keeps its earlier value.
        if (adObject == null || mediatorExtraData == null) return
        // The cast can check only that the handle is an AdContentBase, not its type argument.
        @Suppress("UNCHECKED_CAST")
        (getAdNetworkParams().adHandle as? AdContentBase<Any>)?.let { content ->
            adapter = MediatedAdBlocker(
                adObject,
                features?.params?.displayActivityClassNameList,
                adFormat,
                mediatorExtraData,
                content,
                eventDispatcher,
            )
        }
    }

    /**
     * The params must carry mediator data when the controller is made, because its mediation SDK
     * and ad unit id go into the features.
     */
    private companion object {
        /** Runs before the instance exists, so it reads only the params. */
        fun createFeatures(
            adNetworkParams: AdParams,
            adSdk: AdSdk,
            displayActivityClassNames: List<String>,
            adFormat: AdFormat,
        ): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = adSdk,
                displayActivityClassNameList = displayActivityClassNames,
                presentationAdFormat = adFormat,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }
}

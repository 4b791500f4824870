package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Yandex banner that came through a mediation; a banner that did not gets YandexBannerAdNetwork.
 */
internal class FallbackAdNetwork(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * The ad is wrapped with the ad's content handle that the factory stored on the params; with
     * no ad, no mediator data or no handle the wrapper stays as it was.
     */
    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        // The as? cast gives null for a handle of another type, which leaves adWrapper unset.
        @Suppress("UNCHECKED_CAST")
        (getAdNetworkParams().adHandle as? AdContentBase<Any>)?.let { content ->
            adWrapper = MediatedAdBlocker(
                adObject,
                features?.params?.displayActivityClassNameList,
                AdFormat.BANNER,
                mediatorExtraData,
                content,
                eventDispatcher,
            )
        }
    }

    /**
     * The features name YANDEX as the ad's network whatever mediation carried it, and list no
     * display activity.
     */
    companion object {
        /** Runs before the instance exists, so it reads only the params. */
        fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.YANDEX,
                displayActivityClassNameList = emptyList(),
                presentationAdFormat = AdFormat.BANNER,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
            )
        )
    }
}

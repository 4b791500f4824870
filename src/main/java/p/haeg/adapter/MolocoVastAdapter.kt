package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a Moloco interstitial whose content is VAST, with the muter of its ExoPlayer; the
 * MRAID one is MolocoInterstitialNetwork.
 */
internal class MolocoVastAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        // Called from init, so the wrapper is built when the controller is made; the content
        // handle must already be on the params by then.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * The ad is wrapped with the ad's content handle that the factory stored on the params; with
     * no ad, no mediator data or no handle the wrapper stays as it was.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        // The cast is unchecked: any AdContentBase is used as AdContentBase<Any>, and a handle
        // that is not one leaves the wrapper unset.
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

    /**
     * The activity list and the ExoPlayer muter here serve only the VAST interstitial case.
     */
    companion object {
        /** Runs before the instance exists, so it reads only the params. */
        fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.MOLOCO,
                displayActivityClassNameList = MolocoInterstitialDefaults.instance.values(),
                presentationAdFormat = AdFormat.INTERSTITIAL,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = ExoPlayerVolumeAdapter(
                    PlayerParams(
                        AdSdk.MOLOCO,
                        AdFormat.INTERSTITIAL,
                        AdDataType.VAST,
                        adNetworkParams.lifecycleHandle,
                        AdObjectType.MOLOCO_INTERSTITIAL_EXOPLAYER,
                    )
                ),
            )
        )
    }
}

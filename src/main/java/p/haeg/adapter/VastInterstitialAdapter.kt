package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.AdSdk

/**
 * Controller of a Unity interstitial whose content is VAST (AdNetworkFactory5; JSON gets
 * UnityInterstitialAdapter, MRAID or unknown UnityInterstitialAd). As the rewarded ones
 * (VastAdAdapter, MraidAdAdapter), the ad is wrapped with the content handle that the factory stored
 * on the params, and the Unity video player is muted by UnityMuteController.
 */
internal class VastInterstitialAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        // This runs in init, so the base is already built with the features from createFeatures.
        // The "landing_page" enricher goes to prepareAd.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, ClickUrlEnricher2("landing_page"))
    }

    /**
     * With no ad, no mediator data or no handle the wrapper stays as it was.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        // A handle that is missing or not an AdContentBase also leaves the wrapper unset.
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
     * The features list all five Unity activity names. The muter is built for a VAST interstitial
     * and uses the uncacheable object type.
     */
    companion object {
        /** Runs before the instance exists, so it reads only the params. */
        fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.UNITY,
                displayActivityClassNameList = UnityClassNames.all(),
                presentationAdFormat = AdFormat.INTERSTITIAL,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = UnityMuteController(
                    PlayerParams(
                        AdSdk.UNITY,
                        AdFormat.INTERSTITIAL,
                        AdDataType.VAST,
                        adNetworkParams.lifecycleHandle,
                        AdObjectType.UNCACHEABLE,
                    )
                ),
            )
        )
    }
}

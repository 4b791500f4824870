package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a myTarget rewarded ad (the ad that MyTargetAdapter finds in the mediation's ad, or
 * that the myTarget handler loaded itself): the ad's content is read by the params' content
 * handle, and the player of its video is found and muted as for the myTarget interstitial
 * (ExoPlayerAdHandler), under the myTarget rewarded ids and config of the registry.
 */
class NimbusAdData(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createFeatures(adNetworkParams), false) {

    /**
     * Runs when the controller is built. The features come from createFeatures.
     */
    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without the ad, its mediation data or a content handle, adWrapper stays as it was.
        if (adObject == null || mediatorExtraData == null) return
        // A handle of any other type leaves adWrapper unchanged, as a missing ad or missing
        // mediation data does.
        val extractor = getParams().adHandle as? MediatedAdHandle ?: return
        // When features is null, a null activity list is passed to the wrapper.
        adWrapper = MediatedAdBlocker(
            adObject,
            features?.params?.displayActivityClassNameList,
            AdFormat.REWARDED,
            mediatorExtraData,
            extractor,
            eventDispatcher
        )
    }

    companion object {
        /**
         * Called inside the superclass constructor's arguments, so it may use only the params and
         * nothing of the controller's own state. The cast gives the player handler a null config
         * when the registry holds no myTarget rewarded config or holds one of another type.
         */
        private fun createFeatures(adNetworkParams: AdParams) = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.MYTARGET,
                listOf("com.my.target.common.MyTargetActivity"),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                ExoPlayerAdHandler(
                    AdRegistry.getInstance().getAdNetworkConfig(AdSdk.MYTARGET, AdFormat.REWARDED) as? RewardedMediationData,
                    PlayerParams(
                        AdSdk.MYTARGET,
                        AdFormat.REWARDED,
                        AdDataType.JSON,
                        adNetworkParams.lifecycleHandle,
                        AdObjectType.UNCACHEABLE,
                        playerConfigOwner = PlayerConfigOwner.AD
                    ),
                    AdObjectType.MYTARGET_REWARDED_JSON_EXOPLAYER
                )
            )
        )
    }
}

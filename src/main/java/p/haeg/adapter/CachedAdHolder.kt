package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of an Audience Network rewarded ad (what the Facebook rewarded adapter factory
 * makes for the cached ad): its ad wrapper is a FacebookRewardedAd on the params' ad, watched while
 * the network's full-screen activity is on top.
 */
class CachedAdHolder(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    /** Without the ad or its mediation data no wrapper is made. */
    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null || mediatorExtraData == null) return
        adWrapper = FacebookRewardedAd(
            adObject,
            features?.params?.displayActivityClassNameList,
            mediatorExtraData,
            eventDispatcher,
        )
    }

    /**
     * In the companion because the features are built for the superclass constructor call, before
     * this instance exists.
     */
    companion object {
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager =
            AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.FACEBOOK,
                    listOf("com.facebook.ads.AudienceNetworkActivity"),
                    AdFormat.REWARDED,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                )
            )
    }
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The controller of an Audience Network interstitial (what the Facebook interstitial handler and
 * provider make for the loaded ad), the interstitial counterpart of the rewarded one
 * (CachedAdHolder): its ad wrapper watches the params' ad while the network's full-screen activity
 * is on top, and reads the ad's JSON as the Audience Network native data does.
 */
class FacebookInterstitialAdController(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        // Runs after the superclass constructor, with features built from the same params.
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    /** Without the ad or its mediation data no wrapper is made. */
    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // adWrapper keeps its previous value in this case.
        if (adObject == null || mediatorExtraData == null) return
        // Each wrapper gets a new, uncached native data reader, and the activity list from the
        // features tells it which activity shows the ad.
        adWrapper = MediatedAdBlocker(
            adObject,
            features?.params?.displayActivityClassNameList,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            FacebookNativeAdData(mediatorExtraData.mediationSdk, AdFormat.INTERSTITIAL, AdObjectType.UNCACHEABLE),
            eventDispatcher,
        )
    }

    companion object {
        /**
         * Called in the superclass argument, before this instance exists, so it may read only the
         * params.
         */
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager =
            AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.FACEBOOK,
                    listOf("com.facebook.ads.AudienceNetworkActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                )
            )
    }
}

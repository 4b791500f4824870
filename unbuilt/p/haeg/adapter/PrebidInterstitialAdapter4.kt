/*
 * Controls Prebid VAST interstitials. The companion builds the features params for the base
 * controller, and init loads the interstitial config from AdRegistry and hands it to a
 * PrebidVastDialogExtractor before preparing the ad. On display it applies the display config,
 * posts ON_AD_DISPLAYED and starts async video extraction. onReset reloads the config, and
 * onDestroy unregisters the force-close handler, then cancels and drops the extractor.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import unnamed.AdSdkResolver

class PrebidInterstitialAdapter4(adNetworkParams: AdParams) :
    BlockableAdController(
        adNetworkParams = adNetworkParams,
        adFeaturesManager = AdFeaturesManager(
            createFeaturesParams(
                adNetworkParams
            )
        ),
        clickHandleExcluded = false
    ) {

    companion object {
        /**
         * Private and in the companion because its result is a superclass constructor argument,
         * built before any instance member exists.
         */
        private fun createFeaturesParams(adNetworkParams: AdParams): FeaturesParams {
            return FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                lifecycleHandle = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.PREBID,
                moduleClasses = listOf("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo"),
                adFormat = AdFormat.INTERSTITIAL,
                mediationSdk = AdSdkResolver.resolve(adNetworkParams),
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                videoParams = ExoPlayerVolumeAdapter(
                    PlayerParams(
                        AdSdk.PREBID,
                        AdFormat.INTERSTITIAL,
                        AdDataType.VAST,
                        adNetworkParams.lifecycleHandle,
                        AdObjectType.PREBID_INTERSTITIAL_VAST_EXOPLAYER
                    )
                )
            )
        }

    }

    /**
     * Declared above init so the init block's assignments are not overwritten, because Kotlin runs
     * property initializers and init blocks in textual order.
     */
    var prebidInterstitial: InterstitialAdConfig? = null

    val cleanupHelper = DefaultPrebidDialogForceCloseHandler(adNetworkParams)

    var vastRenderer: PrebidVastDialogExtractor? = null

    init {
        // The config is loaded first because the extractor takes prebidInterstitial when it is
        // built; in the reverse order it would receive null.
        loadInterstitialFactory()
        vastRenderer =
            PrebidVastDialogExtractor(adNetworkParams, prebidInterstitial)
        prepareAd(
            mediatorExtraData = adNetworkParams.mediatorExtraData,
            adUnitExposure = adNetworkParams.adView,
            clickUrlProcessor = null
        )
    }

    fun releaseResources() {
        cleanupHelper.unregister()
    }

    fun loadInterstitialFactory() {
        // The cast throws if the registry returns null or another config type.
        prebidInterstitial =
            AdRegistry.getInstance().getConfig(AdSdk.PREBID, AdFormat.INTERSTITIAL) as InterstitialAdConfig
    }

    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        adapter = PrebidAdWrapper(
            inAppBiddingHandler = PrebidInAppBidding(adObject),
            displayActivityClassNameList = adFeaturesManager?.featuresParams?.getDisplayActivityClassNameList(),
            adDetailsProvider = adParams.adData as PrebidAdData,
            mediatorExtraData = mediatorExtraData,
            adType = AdType2.INTERSTITIAL_VAST,
            eventsListener = eventBus
        )
    }

    override fun onActivityReady(activity: Activity?) {
    }

    override fun onReset() {
        super.onReset()
        loadInterstitialFactory()
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Returned unconditionally, whatever the ad's state.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdDisplayed(adInstance: Any?) {

        val config = adParams.mediatorExtraData.displayConfig
        applyDisplayConfig(config)

        eventBus.post(AdEvent.ON_AD_DISPLAYED, adInstance)
        vastRenderer?.extractVideoAsync(adInstance)

    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        vastRenderer?.cancelJobs()
        // Nulling the extractor makes later onAdDisplayed calls skip extraction through the safe
        // call.
        vastRenderer = null
    }
}

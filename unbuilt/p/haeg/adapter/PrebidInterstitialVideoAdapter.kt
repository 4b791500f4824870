package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo
import unnamed.getMediationSdk

class PrebidInterstitialVideoAdapter(
    adNetworkParams: AdNetworkParams,
    private val reflectionIds: PrebidMediationRefIdParams
) :
    AdNetworkAdapter2(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.adType,
                AdSdk.PREBID,
                listOf("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo"),
                AdFormat.INTERSTITIAL,
                getMediationSdk(adNetworkParams),
                adNetworkParams.adUnitConfig.adUnitId,
                HyBidMuter(
                    PlayerParams(
                        adapter = getMediationSdk(adNetworkParams),
                        pType = AdDataType.VAST,
                        adFormat = AdFormat.INTERSTITIAL,
                        adType = adNetworkParams.adType,
                        refId = reflectionIds.playerRefId,
                        playerConfigOwner = PlayerConfigOwner.PREBID
                    )
                )
            )
        ),
        false
    ), PlayerConfigProvider {


    private val networkHelper = InterstitialHelper(adNetworkParams)
    /**
     * Unregistered in destroy, not onDestroy, so it keeps working until the adapter is fully torn
     * down.
     */
    private val mappingHelper = DefaultPrebidDialogForceCloseHandler(adNetworkParams)

    init {
        prepareAd(
            adNetworkParams.adObject,
            adNetworkParams.adUnitConfig,
            null
        )
    }

    private fun releaseMappingHelper() {
        mappingHelper.unregister()
    }

    private fun releaseHelper() {
        networkHelper.destroy()
    }

    override fun displayAd(adNetworkView: Any?) {
        // Verification status is taken from the ad unit config each time the ad is displayed.
        setVerifiedFlag(verificationStatus = getAdParams().adUnitConfig.verifiedFlag)
        getEventBus().post(AdEvent.ON_AD_DISPLAYED, adNetworkView)

        // Guards the InterstitialVideo class reference so the search does not run when the Prebid
        // rendering class is missing at runtime.
        if (ClassChecker.isClassAvailable(onClass = "org.prebid.mobile.rendering.views.interstitial.InterstitialVideo") == true)
            getAdNetworkConfig().playerDetails?.let { config ->
                PlayerExtractor.startLookingForPlayerDataWithListener(
                    methodId = reflectionIds.interstitialVideoRefId,
                    clazz = InterstitialVideo::class.java,
                    containerInstance = adNetworkView,
                    validator = config.getVastMD(),
                    listener = { player ->
                        if (player != null) {
                            // Player data is posted before the dialog-displayed event so listeners
                            // of the latter, such as PlayerBlockerEventsCollector, already have
                            // it.
                            getEventBus().post(AdEvent.ON_AD_PLAYER_DATA_READY, player)
                            // Both events fire only for a non-null player; a failed lookup posts
                            // nothing.
                            getEventBus().post(AdEvent.ON_AD_DIALOG_DISPLAYED, player)
                        }
                    }
                )
            }
    }


    override fun onAdActivityDisplayed(activity: Activity?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        releaseHelper()
    }

    override fun getAdNetworkConfig(): AdNetworkConfig3 {
        return networkHelper.getAdNetworkConfig()
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Display is not held back waiting for verification.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(networkAdView: Any?) {
        // Base load handling runs first, then the WebView search starts on the loaded object.
        super.onAdLoaded(networkAdView)
        getAdNetworkConfig().webViewDetails?.let { config ->
            // Search for the Web View in the existing object
            PlayerExtractor.startLookingForPlayerDataWithListener(
                methodId = reflectionIds.webViewRefId,
                clazz = WebView::class.java,
                containerInstance = networkAdView,
                validator = config.getVastMD(),
                listener = webViewTracker::attach
            )
        }
    }

    override fun setMediatorData(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        val refId = getAdParams().inAppBidding
        bannerAdapterData = refId?.let {
            PrebidAdWrapper(
                it,
                getFeatures()?.params?.adClassNames,
                getAdParams().adData as PrebidAdData,
                mediationData = mediatorExtraData,
                adType = AdType2.INTERSTITIAL_VAST,
                eventBus = getEventBus()
            )
        }
    }


    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return networkHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun destroy() {
        super.destroy()
        // Released after base destroy; the network helper is released separately in onDestroy.
        releaseMappingHelper()
    }
}

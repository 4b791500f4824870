/*
 * Adapts a Prebid interstitial video ad to the blockable-ad pipeline. The constructor hands the
 * base class a feature manager set up for Prebid interstitials, with a HyBidMuter over VAST player
 * parameters, and then prepares the ad right away. On load it searches the ad object for a WebView
 * and reports it. On display it searches for the InterstitialVideo dialog and posts the
 * player-data and dialog-displayed events. Player configuration comes from InterstitialHelper,
 * which is released in releaseResources, while the dialog close handler is unregistered only in
 * destroy.
 */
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

class PrebidInterstitialVideoAdapter(
    adNetworkParams: AdNetworkParams,
    private val reflectionIds: PrebidMediationRefIdParams
) :
    BlockableAdController(
        adNetworkParams,
        AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                listOf("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo"),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                HyBidMuter(
                    PlayerParams(
                        adSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                        adDataType = AdDataType.VAST,
                        adFormat = AdFormat.INTERSTITIAL,
                        lifecycleHandle = adNetworkParams.lifecycleHandle,
                        adObjectType = reflectionIds.exoPlayer,
                        playerConfigOwner = PlayerConfigOwner.PREBID
                    )
                )
            )
        ),
        false
    ), PlayerConfigProvider {


    private val networkHelper = InterstitialHelper(adNetworkParams)
    /**
     * Unregistered only from destroy, not from releaseResources.
     */
    private val mappingHelper = DefaultPrebidDialogForceCloseHandler(adNetworkParams)

    init {
        // Initialisers run in declaration order, so both helpers already exist when prepareAd
        // runs.
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    private fun releaseMappingHelper() {
        mappingHelper.unregister()
    }

    private fun releaseHelper() {
        networkHelper.release()
    }

    override fun displayAd(adNetworkView: Any?) {
        // The display is handled (and ON_AD_DISPLAYED posted) before the player search.
        onAdDisplayed(adNetworkView)

        // The search is skipped when the Prebid class is missing or there is no player data
        // config. A null check result counts as false. In either case the ad has already been
        // marked as displayed.
        if (ClassChecker.isClassAvailable(onClass = "org.prebid.mobile.rendering.views.interstitial.InterstitialVideo") == true)
            // getVastMD limits how deep the reflective search goes from adNetworkView.
            getPlayerConfigStore().getPData()?.let { config ->
                ReflectionUtils.findByRefWithCallback(
                    type = reflectionIds.androidDialog,
                    clazz = InterstitialVideo::class.java,
                    root = adNetworkView,
                    maxDepth = config.getVastMD(),
                    callback = { player ->
                        if (player != null) {
                            // Both events carry the same found object. Nothing is posted when the
                            // callback receives null.
                            eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, player)
                            eventDispatcher.post(AdEvent.ON_AD_DIALOG_DISPLAYED, player)
                        }
                    }
                )
            }
    }


    /**
     * Does nothing; display handling happens in displayAd.
     */
    override fun onAdActivityDisplayed(activity: Activity?) {

    }

    /**
     * Releases only networkHelper; mappingHelper waits for destroy.
     */
    override fun releaseResources() {
        releaseHelper()
    }

    override fun getPlayerConfigStore(): AdNetworkConfig3 {
        return networkHelper.getPlayerConfigStore()
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Always DO_NOT_WAIT, whatever the ad state.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(networkAdView: Any?) {
        super.onAdLoaded(networkAdView)
        // Runs after the base load handling. The WebView search happens only when a WebView config
        // exists, and any view found goes to adReporter.onWebViewFound.
        getPlayerConfigStore().getWebViewData()?.let { config ->
            // Search for the Web View in the existing object
            ReflectionUtils.findByRefWithCallback(
                type = reflectionIds.webView,
                clazz = WebView::class.java,
                root = networkAdView,
                maxDepth = config.getVastMD(),
                callback = adReporter::onWebViewFound
            )
        }
    }

    override fun createAdAdapter(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        // When inAppBidding is null, the adapter is set to null and no wrapper is built.
        val refId = getParams().inAppBidding
        adapter = refId?.let {
            // adData must be a PrebidAdData, because the plain cast throws otherwise.
            PrebidAdWrapper(
                it,
                features?.params?.displayActivityClassNameList,
                getParams().adData as PrebidAdData,
                mediatorExtraData = mediatorExtraData,
                nativeFormatClass = AdType2.INTERSTITIAL_VAST,
                eventBus = eventDispatcher
            )
        }
    }


    override fun getPlayerConfig(
        adDataType: AdDataType,
        playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return networkHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    /**
     * Base teardown runs before the dialog close handler is unregistered.
     */
    override fun destroy() {
        super.destroy()
        releaseMappingHelper()
    }
}

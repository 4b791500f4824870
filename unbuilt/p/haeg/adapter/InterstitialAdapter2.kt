/*
 * Adapts Unity interstitial ads to the blockable ad controller. The companion builds the feature
 * manager and VAST mute controller passed to the superclass constructor, then init prepares the
 * ad. createAdAdapter wraps the view in a UnityAdapter. Show, close and timeout callbacks report
 * to the ad network and lifecycle, and a shown ad starts WebView extraction from the showing
 * activity.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import unnamed.AdParamsMapper

class InterstitialAdapter2(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, buildPlayerConfig(adNetworkParams), false),
    UnityAdsShowListener {

    init {
        // Runs once the superclass constructor has finished; click URLs are enriched under the
        // "landing_page" key.
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            ClickUrlEnricher2("landing_page")
        )
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        (adView ?: return)
        mediatorExtraData ?: return
        adapter = UnityAdapter(
            updatedAdView = adView,
            activityNameList = displayMethodsAdapter?.getParams()?.displayActivityClassNameList,
            mediatorExtraData = mediatorExtraData,
            parent = adHolderProvider.getAdViewHolder() as? AdContentBase,
            lifecycleHandle = lifecycle,
            isRefreshUiEnabled = adScenario.isRefreshUiEnabled()
        )
    }

    override fun onFullscreenDurationExceeded(limitTimeout: Long?) {
        // As in onAdClosed, the network is notified with the ad unit id before the superclass
        // handles the event.
        notifyAdNetwork(adScenario.mediatorExtraData.getAdUnitId())
        super.onFullscreenDurationExceeded(limitTimeout)
    }

    override fun onAdShown(activity: Activity?) {
        super.onAdShown(activity)
        // The player-data event goes out before extraction starts from the shown activity.
        lifecycle.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
        reportAdDisplayed(activity)
    }

    fun reportAdDisplayed(from: Any?) {
        if (from == null) return
        // The VAST md of the current Unity ad view configures the extraction, falling back to 0
        // when no view or details exist.
        extractionManager.startExtraction(
            WebViewExtractorParams(
                adScenario.lifecycleHandle,
                AdObjectType.UNCACHEABLE,
                from,
                UnityInterstitialAdapter2.currentAdView?.getDetails()?.getVastMD() ?: 0x00,
                verifier,
                InterstitialAdapter2::class.java,
                "onAdDisplayed",
                session?.getParams()
            )
        )
    }

    override fun onAdClosed() {
        notifyAdNetwork(adScenario.mediatorExtraData.getAdUnitId())
        super.onAdClosed()
    }

    override fun onViewReady(view: Any?) {
        processAdView(view)
    }

    companion object {

        /**
         * Lives in the companion because it is evaluated as a superclass constructor argument,
         * before any instance member can be used.
         */
        fun buildPlayerConfig(adNetworkParams: AdParams) = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.UNITY,
                UnityVersionProvider.getVersion(),
                AdFormat.INTERSTITIAL,
                AdParamsMapper.map(adNetworkParams),
                adNetworkParams.mediatorExtraData.getExtraParams(),
                buildVastConfig(adNetworkParams)
            )
        )

        fun buildVastConfig(adNetworkParams: AdParams): PlayerHandler =
            UnityMuteController(
                PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.INTERSTITIAL,
                    AdDataType.VAST,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    null,
                    PlayerConfigOwner.AD,
                    null
                )
            )
    }
}

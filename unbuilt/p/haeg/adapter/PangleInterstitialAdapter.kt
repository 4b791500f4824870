package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat.INTERSTITIAL
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class PangleInterstitialAdapter constructor(
    adNetworkParams: AdNetworkParams<*>
) : BaseAdNetworkAdapter(adNetworkParams, Factory.buildAdParams(adNetworkParams), false) {

    private var pangleInterstitial: PangleConfig? = null

    init {
        loadPangleInterstitial()
        attachAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData(), null)
    }

    fun loadPangleInterstitial() {
        // This cast fails if the registry returns a config of another type for Pangle
        // interstitials.
        pangleInterstitial = AdRegistry.getInstance()
            .getConfig(AdSdk.PANGLE, INTERSTITIAL) as PangleConfig
    }

    override fun initAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // A null mediator extra data leaves the previous mediatorData in place.
        val data = mediatorExtraData ?: return
        // Without a loaded Pangle config, mediatorData stays null, and extractJson then returns
        // null.
        this.mediatorData = pangleInterstitial?.let { pangleConfig ->
            PangleMediatorData(
                nativeMediatorExtraData = data,
                adType = AdContentType.INTERSTITIAL_AD_JSON,
                adFormat = INTERSTITIAL,
                adLoader = PangleAdLoader(
                    pangleConfig,
                    AdObjectType.PANGLE_JSON_INTERSTITIAL_DATA,
                    AdObjectType.PANGLE_JSON_INTERSTITIAL_ALTERNATIVE_DATA,
                    INTERSTITIAL
                ),
                interstitialDisplayActivityList = adFeaturesManager()?.params?.displayActivityClassNameList,
                adAdsHandler = adEventHandler()
            )
        }
    }

    override fun resolveAdView(adObject: Any?): Any? {
        return adObject
    }

    override fun onAdContent(cachedObject: Any?, adContent: String?): Any? {
        // Views found under the config's jsonMD path replace the tracked views; a null result
        // leaves them as they were.
        ObjectFieldExtractor.extract(
            cachedObject,
            pangleInterstitial?.configDetails()?.jsonMD
        ) { views ->
            views?.let { viewTracker.update(it) }
        }
        return cachedObject
    }

    override fun onAdViewReady(cachedObject: Any?) {
        trackAdView(cachedObject)
    }

    override fun extractJson(adObject: Any): JSONObject? {
        mediatorData?.let { data ->
            data.contentType()?.let { contentType ->
                contentTracker?.track(contentType)
            }
        }
        // Content that is not a JSONObject gives null instead of a cast failure.
        return (mediatorData?.content()?.data as? JSONObject)
    }

    override fun reload() {
        super.reload()
        // The config is fetched again after the base reload, so a config change in the registry
        // applies to the next ad.
        loadPangleInterstitial()
    }

    override fun onActivityReady(context: Activity?) {
        super.onActivityReady(context)
        // Player data is announced only for a real activity, but web views are still searched with
        // a null context.
        context?.let { ctx ->
            adEventHandler().onEvent(AdEvent.ON_AD_PLAYER_DATA_READY, ctx)
        }
        viewTracker.update(WebViewProvider.findWebViews(context))
    }

    companion object Factory {
        /**
         * Params are built before the base constructor runs, which is why they come from the
         * companion and not from instance fields.
         */
        private fun buildAdParams(adNetworkParams: AdNetworkParams<*>): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventsTracker = adNetworkParams.eventBus,
                    fragmentsTracker = adNetworkParams.lifecycleHandle,
                    networkName = AdSdk.PANGLE,
                    displayActivityClasses = PangleActivityRegistry.interstitialActivities,
                    adFormat = INTERSTITIAL,
                    tracker = MediationSdkResolver.resolve(adNetworkParams),
                    overlayData = adNetworkParams.mediatorExtraData().overlayData(),
                    mediaPlayerTracker = buildPlayerParams(adNetworkParams)
                )
            )
        }

        private fun buildPlayerParams(adNetworkParams: AdNetworkParams<*>): MediaPlayerTracker {
            return MediaPlayerTracker(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = INTERSTITIAL,
                    adDataType = AdDataType.JSON,
                    activitiesTracker = adNetworkParams.lifecycleHandle,
                    viewKey = AdObjectType.PANGLE_JSON_INTERSTITIAL_MEDIA_PLAYER,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

}

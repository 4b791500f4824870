/*
 * Adapts Pangle interstitial ads to the SDK's adapter base class. Construction builds an
 * AdFeaturesManager through the companion Factory, then loads the Pangle interstitial config and
 * hands the view and mediator data to prepareAd. createAdAdapter wraps the mediator data in a
 * PangleMediatorData whose PangleAdLoader reads the interstitial JSON using that config.
 * extractJson later returns that loader's data. resolveAdContent and onAdActivityDisplayed post
 * ON_AD_PLAYER_DATA_READY events on the shared event bus, and reload re-reads the config after the
 * base reload.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat.INTERSTITIAL
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class PangleInterstitialAdapter constructor(
    adNetworkParams: AdParams
) : BaseAdNetworkAdapter(adNetworkParams, Factory.buildAdParams(adNetworkParams), false) {

    /**
     * Stays null until loadPangleInterstitial runs. While it is null, createAdAdapter sets
     * adController to null and resolveAdContent passes a null field map to the extractor.
     */
    private var pangleInterstitial: PangleConfig? = null

    init {
        // Runs before prepareAd so the methods that read pangleInterstitial, such as
        // createAdAdapter, see the config rather than null.
        loadPangleInterstitial()
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    fun loadPangleInterstitial() {
        // The registry result is cast with a non-null cast, so after a successful call the field
        // always holds a PangleConfig.
        pangleInterstitial = AdRegistry.getInstance()
            .getConfig(AdSdk.PANGLE, INTERSTITIAL) as PangleConfig
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Null mediator data returns early and leaves adController as it was, instead of replacing
        // it with null.
        val data = mediatorExtraData ?: return
        // The controller's loader reads both the primary and the alternative interstitial JSON
        // object types with the current config.
        adController = pangleInterstitial?.let { pangleConfig ->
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
                interstitialDisplayActivityList = features?.params?.displayActivityClassNameList,
                adAdsHandler = eventBus
            )
        }
    }

    /**
     * The ad object itself serves as the view, unchanged.
     */
    override fun resolveView(adObject: Any?): Any? {
        return adObject
    }

    override fun resolveAdContent(cachedObject: Any?, adContent: String?): Any? {
        // Extracts views from the cached object using the config's jsonMD and posts them to the
        // bus only when the extractor yields a non-null result. The cached object itself is
        // returned unchanged.
        ObjectFieldExtractor.extract(
            cachedObject,
            pangleInterstitial?.configDetails()?.jsonMD
        ) { views ->
            views?.let { eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, it) }
        }
        return cachedObject
    }

    override fun displayAd(cachedObject: Any?) {
        onAdDisplayed(cachedObject)
    }

    /**
     * Registers the controller's content type with the verifier first. It then returns the loader
     * data only when the controller is a PangleMediatorData and that data is a JSONObject,
     * otherwise null.
     */
    override fun extractJson(adObject: Any): JSONObject? {
        (adController as? PangleMediatorData)?.let { data ->
            data.adType.let { contentType ->
                verifier?.setCallback(contentType)
            }
        }
        return ((adController as? PangleMediatorData)?.adData?.getData() as? JSONObject)
    }

    override fun reload() {
        super.reload()
        // Re-fetched after the base reload so that later calls use the registry's current Pangle
        // config.
        loadPangleInterstitial()
    }

    override fun onAdActivityDisplayed(context: Activity?) {
        super.onAdActivityDisplayed(context)
        context?.let { ctx ->
            eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, ctx)
        }
        // Posted even when context is null, in which case findWebViews receives null.
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, WebViewProvider.findWebViews(context))
    }

    companion object Factory {
        /**
         * Lives in the companion because the superclass constructor call needs this manager before
         * any instance members can be used. It wires in the Pangle interstitial activity list and
         * the player tracker built below.
         */
        private fun buildAdParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.PANGLE,
                    displayActivityClassNameList = PangleActivityRegistry.interstitialActivities,
                    presentationAdFormat = INTERSTITIAL,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = buildPlayerParams(adNetworkParams)
                )
            )
        }

        /**
         * Builds the media player tracker for JSON-based Pangle interstitial players, using the
         * main dispatcher and the IO dispatcher.
         */
        private fun buildPlayerParams(adNetworkParams: AdParams): MediaPlayerTracker {
            return MediaPlayerTracker(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = INTERSTITIAL,
                    adDataType = AdDataType.JSON,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = AdObjectType.PANGLE_JSON_INTERSTITIAL_MEDIA_PLAYER,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

}

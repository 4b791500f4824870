/*
 * Adapts a player ad delivered as a Facebook native banner to the base adapter. The companion
 * builds a feature manager whose player muter is a video controller. The init block prepares the
 * ad at once, and createAdAdapter wraps the content in a BannerAdWrapper. After loading, the view
 * is posted as player data, and extractJson passes the wrapper's metadata to the verifier before
 * returning its tracker data.
 */
package p.haeg.adapter

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class PlayerAdNetworkAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, buildAdParams(adNetworkParams), true) {
    init {
        // Runs after the base constructor, so the feature manager already exists when preparation
        // starts.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adContent: Any?, mediatorExtraData: MediatorExtraData?) {
        // Missing content or extra data leaves adController unset, and later BannerAdWrapper
        // lookups then return null.
        adContent ?: return
        mediatorExtraData ?: return
        runSafely {
            adController = BannerAdWrapper(
                adContent,
                mediatorExtraData,
                adParams.adHandle as AdContentBase<*>
            )
        }
    }

    override fun resolveAdContent(adContent: Any?, adInfo: String?): Any? {
        // Both arguments are ignored; content always comes from the ad handle.
        return adParams.adHandle?.getData()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Posted after the base handling, so listeners see the player data only once the load has
        // been processed.
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, adNetworkView)
    }

    /**
     * Returns null when the controller is not a BannerAdWrapper or its tracker data is not a
     * JSONObject.
     */
    override fun extractJson(adContent: Any): JSONObject? {
        (adController as? BannerAdWrapper)?.let { adData ->
            adData.getAdMetadata()?.let { callback ->
                verifier?.setCallback(callback)
            }
        }
        return (adController as? BannerAdWrapper)?.getTracker()?.getData() as? JSONObject
    }

    override fun resolveView(nativeAdHolder: Any?): Nothing? {
        return null
    }

    companion object {
        /**
         * Lives in the companion because it is evaluated for the superclass constructor arguments,
         * before any instance exists.
         */
        private fun buildAdParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.FACEBOOK,
                    emptyList(),
                    AdFormat.BANNER,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    createPlayerConfig(adNetworkParams),
                    null
                ),
            )
        }

        /**
         * Describes the player as Facebook banner JSON data owned by the ad, and hands the
         * controller both the Main and the IO dispatchers.
         */
        private fun createPlayerConfig(adNetworkParams: AdParams): FacebookVideoController {
            return FacebookVideoController(
                PlayerParams(
                    AdSdk.FACEBOOK,
                    AdFormat.BANNER,
                    AdDataType.JSON,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.FACEBOOK_NATIVE_BANNER_PLAYER,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    AdObjectType.FACEBOOK_NATIVE_BANNER_PLAYER.name,
                    PlayerConfigOwner.AD
                )
            )
        }
    }

}

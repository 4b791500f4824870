/*
 * Adapts a Pangle rewarded ad shown through a mediation. The companion builds the features config
 * before the instance exists, including a media player tracker for JSON rewarded data. init then
 * loads the Pangle config and prepares the ad. createAdAdapter turns the mediator data into a
 * PangleMediatorData that loads through that config, extractJson reads the JSON back out of it,
 * and resolveAdContent passes the config's jsonMD to ObjectFieldExtractor. pangleRewardedAd is the
 * state these share, and it is fetched again on every reload; player data is posted on the event
 * bus as ON_AD_PLAYER_DATA_READY.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

/**
 * createRequest runs inside the superclass call, before any field or init block here, so it can
 * use only the params.
 */
internal class PangleRewardedAdapter (
    adNetworkParams: AdParams
) :
    BaseAdNetworkAdapter(adNetworkParams, createRequest(adNetworkParams), false) {

    /**
     * Set by loadPangleAd in init and replaced on each reload; the code below reads it only
     * through safe calls.
     */
    private var pangleRewardedAd: PangleRewardedAd? = null

    init {
        // The Pangle config must be loaded before attachAd, since setMediatorData builds its
        // loader from pangleRewardedAd.
        loadPangleAd()
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    private fun loadPangleAd() {
        // The cast throws if the factory returns another config type for Pangle rewarded.
        pangleRewardedAd = PangleAdapterFactory.getInstance().getAdNetworkConfig(AdSdk.PANGLE, AdFormat.REWARDED) as PangleRewardedAd
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?){
        // With no extra data the previous pangleData is kept unchanged.
        if (mediatorExtraData == null) {
            return
        }
        // When no Pangle config is loaded, pangleData becomes null.
        adController = pangleRewardedAd?.let {
            // The loader gets the Pangle config together with both the primary and the alternative
            // rewarded JSON object types.
            val adLoader = PangleAdLoader(it, AdObjectType.PANGLE_JSON_REWARDED_DATA, AdObjectType.PANGLE_JSON_REWARDED_ALTERNATIVE_DATA, AdFormat.REWARDED)

            // The activity list is the reward activity list that createNetworkConfig put in the
            // features, or null when features are unset.
            PangleMediatorData(mediatorExtraData, AdType2.REWARDED_AD_JSON, AdFormat.REWARDED, adLoader, features?.params?.displayActivityClassNameList, eventBus)
        }
    }

    companion object Factory {

        fun createRequest(adNetworkParams: AdParams): FeaturesConfiguration {
            return FeaturesConfiguration(
                createNetworkConfig(adNetworkParams)
            )
        }

        /**
         * The tracker is tied to the params' lifecycle handle and is handed the Main and IO
         * dispatchers; its name is left null.
         */
        fun createPlayerConfig(adNetworkParams: AdParams): MediaPlayerTracker {
            return MediaPlayerTracker(
                PlayerConfig(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.JSON,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = AdObjectType.PANGLE_JSON_REWARDED_MEDIA_PLAYER,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = null,
                    playerConfigOwner = PlayerConfigOwner.AD,
                )
            )
        }

        private fun createNetworkConfig(
            adNetworkParams: AdParams
        ): FeaturesParams {
            // The lifecycle handle doubles as the coroutine scope, and the mediation SDK and ad
            // unit id are read straight from the mediator extra data.
            return FeaturesParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.PANGLE,
                displayActivityClassNameList = PangleActivityRegistry.getRewardActivities(),
                presentationAdFormat = AdFormat.REWARDED,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = createPlayerConfig(adNetworkParams),
            )
        }

    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Player data is announced only when an activity is attached; the muter is updated either
        // way, also with a null activity.
        activity?.also { eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, it) }
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, WebViewProvider.from(activity))
    }

    override fun extractJson(data: Any): JSONObject? {
        // The data argument is ignored; the result is null unless the controller is a
        // PangleMediatorData whose ad data is a JSONObject.
        return (adController as? PangleMediatorData)?.adData?.getData() as? JSONObject
    }

    override fun resolveView(view: Any?): Any? {
        // The view is used as given, with no unwrapping.
        return view
    }

    override fun reload() {
        super.reload()
        // The config is fetched again on each reload so a reloaded ad uses the current one.
        loadPangleAd()
    }


    override fun resolveAdContent(view: Any?, adContent: String?): Any? {
        // The muter is updated only when the extractor yields a non-null set; the view is returned
        // unchanged.
        ObjectFieldExtractor.extract(view, pangleRewardedAd?.configDetails()?.jsonMD) { set ->
            if (set != null) {
                eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, set)
            }
        }
        return view
    }

    override fun displayAd(view: Any?) {
        // Only reports the display; nothing is called on the Pangle ad here.
        onAdDisplayed(view)
    }
}

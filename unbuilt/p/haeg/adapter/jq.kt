package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import unnamed.AdSizeResolver
import unnamed.tl1

internal class AdLoadedResult (
    adNetworkParams: AdParams
) :
    BaseAdNetworkAdapter(adNetworkParams, createRequest(adNetworkParams), false) {

    private var pangleRewardedAd: PangleRewardedAd? = null

    init {
        // The Pangle config must be loaded before attachAd, since setMediatorData builds its
        // loader from pangleRewardedAd.
        loadPangleAd()
        attachAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    private fun loadPangleAd() {
        // The cast throws if the factory returns another config type for Pangle rewarded.
        pangleRewardedAd = PangleAdapterFactory.getInstance().getAdNetworkConfig(AdSdk.PANGLE, AdFormat.REWARDED) as PangleRewardedAd
    }

    override fun setMediatorData(adView: Any?, mediatorExtraData: MediatorExtraData?){
        // With no extra data the previous pangleData is kept unchanged.
        if (mediatorExtraData == null) {
            return
        }
        // When no Pangle config is loaded, pangleData becomes null.
        pangleData = pangleRewardedAd?.let {
            val adLoader = PangleAdLoader(it, AdObjectType.PANGLE_JSON_REWARDED_DATA, AdObjectType.PANGLE_JSON_REWARDED_ALTERNATIVE_DATA, AdFormat.REWARDED)

            PangleMediatorData(mediatorExtraData, AdType2.REWARDED_AD_JSON, AdFormat.REWARDED, adLoader, featuresConfiguration?.networkConfig?.identifiers, eventQueue)
        }
    }

    companion object Factory {

        fun createRequest(adNetworkParams: AdParams): FeaturesConfiguration {
            return FeaturesConfiguration(
                createNetworkConfig(adNetworkParams)
            )
        }

        fun createPlayerConfig(adNetworkParams: AdParams): PlayerConfigHolder {
            return PlayerConfigHolder(
                PlayerConfig(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.JSON,
                    adNetwork = adNetworkParams.adNetwork,
                    objectType = AdObjectType.PANGLE_JSON_REWARDED_MEDIA_PLAYER,
                    backgroundDispatcher = tl1.a,
                    mainDispatcher = Dispatchers.Main,
                    bannerClass = null,
                    configOwner = PlayerConfigOwner.AD,
                )
            )
        }

        private fun createNetworkConfig(
            adNetworkParams: AdParams
        ): AdNetworkConfig {
            return AdNetworkConfig(
                features = adNetworkParams.features,
                adNetwork = adNetworkParams.adNetwork,
                sdk = AdSdk.PANGLE,
                sdkVersion = PangleActivityRegistry.sdkVersion(),
                adFormat = AdFormat.REWARDED,
                adSize = AdSizeResolver.resolve(adNetworkParams),
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerConfig = createPlayerConfig(adNetworkParams),
            )
        }

    }

    override fun onActivityAttached(activity: Activity?) {
        super.onActivityAttached(activity)
        // Player data is announced only when an activity is attached; the muter is updated either
        // way, also with a null activity.
        activity?.also { eventQueue.dispatch(AdEvent.ON_AD_PLAYER_DATA_READY, it) }
        playerMuter.update(WebViewProvider.from(activity))
    }

    override fun getPangleData(data: Any): JSONObject? {
        return pangleData?.adData?.getData() as? JSONObject
    }

    override fun getPangleView(view: Any?): Any? {
        return view
    }

    override fun onReloadAd() {
        super.onReloadAd()
        // The config is fetched again on each reload so a reloaded ad uses the current one.
        loadPangleAd()
    }


    override fun createAdNetworkRequest(view: Any?, adContent: String?): Any? {
        // The muter is updated only when the extractor yields a non-null set; the view is returned
        // unchanged.
        ObjectFieldExtractor.extract(view, pangleRewardedAd?.configDetails()?.jsonMD) { set ->
            if (set != null) {
                playerMuter.update(set)
            }
        }
        return view
    }

    override fun onAdShown(view: Any?) {
        onAdDisplayed(view)
    }
}

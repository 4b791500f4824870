/*
 * Wires a myTarget interstitial into the base adapter. The constructor builds an AdFeaturesManager
 * whose mediator data is an ExoPlayerAdHandler, then attaches the ad object. The companion holds
 * one MyTargetInterstitialConfig shared by all instances; it loads it from AdConfigRepository when
 * the companion initializes and reloads it on each onDestroy. prepareAd creates the
 * InterstitialAdHandler whose extractor getAdData and onActivityShown read. When a video
 * creative's activity is shown, the view manager is told the player data is ready.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import unnamed.AdParamsUtils

internal class MyTargetInterstitialAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(
        adNetworkParams = adNetworkParams,
        featuresManager = createAdNetwork(adNetworkParams),
        hasAdView = false
    ) {

    init {
        // Runs after BaseAdNetworkAdapter has been constructed with the features manager from
        // createAdNetwork.
        attachAd(adNetworkParams.adObject(), adNetworkParams.mediatorExtraData(), null)
    }

    companion object {
        /**
         * Shared by every instance. createMediatorData hands the handler whatever this holds at
         * construction time, so a later reload affects only adapters built afterwards.
         */
        private var sharedAdapter: MyTargetInterstitialConfig? = null

        init {
            loadSharedAdapter()
        }

        fun getSharedAdapter(): MyTargetInterstitialConfig? = sharedAdapter

        fun setSharedAdapter(adapter: MyTargetInterstitialConfig?) {
            this.sharedAdapter = adapter
        }

        fun loadSharedAdapter() {
            val adNetwork = AdConfigRepository.getInstance()
                .getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL)
            // The safe cast stores null, rather than throwing, when the config is missing or of
            // another type.
            setSharedAdapter(adNetwork as? MyTargetInterstitialConfig)
        }

        fun createAdNetwork(adNetworkParams: AdParams) =
            AdFeaturesManager(
                FeaturesParams(
                    adNetworkManager = adNetworkParams.adNetworkManager(),
                    networkBuildVersion = adNetworkParams.buildVersion(),
                    adSdk = AdSdk.MYTARGET,
                    adInstance = listOf("com.my.target.common.MyTargetActivity"),
                    adFormat = AdFormat.INTERSTITIAL,
                    adContent = AdParamsUtils.getAdContent(adNetworkParams),
                    dspName = adNetworkParams.mediatorExtraData().adUnitId(),
                    mediatorExtraData = createMediatorData(adNetworkParams)
                )
            )

        fun createMediatorData(adNetworkParams: AdParams) =
            ExoPlayerAdHandler(
                adapter = getSharedAdapter(),
                params = PlayerParams(
                    adSdk = AdSdk.MYTARGET,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdDataType.JSON,
                    buildVersion = adNetworkParams.buildVersion(),
                    viewOrObjectType = CacheType.UNCACHEABLE,
                    playerDataOrigin = Dispatchers.Main,
                    playerPriority = Dispatchers.IO,
                    defaultState = null,
                    configOwner = PlayerConfigOwner.AD
                ),
            )
    }

    override fun prepareAd(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        // Both arguments are required; if either is null, any existing adDataHandler is kept.
        if (adView == null || mediatorExtraData == null) return
        // The plain cast on the display manager throws if the controller's manager is not an
        // InterstitialAdExtractor.
        adDataHandler = InterstitialAdHandler(
            dspAddress = featuresManager()?.featuresParams()?.activityNames(),
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            adDisplayManager = adController().adDisplayManager() as InterstitialAdExtractor,
            adViewManager = adViewManager(),
            adObject = adView
        )
    }

    /**
     * Returns the view unchanged; adContent is not used.
     */
    override fun prepareView(view: Any?, adContent: String?) = view

    override fun bindView(view: Any?) {
        attachView(view)
    }

    /**
     * Null when no handler is set or the extracted data is not a JSONObject.
     */
    override fun getAdData(obj: Any) = adDataHandler?.dataExtractor()?.getData() as? JSONObject

    /**
     * No view object for this format, which matches hasAdView = false.
     */
    override fun getAdView(obj: Any?): Any? = null

    override fun onDestroy() {
        super.onDestroy()
        // Refetches the shared config after teardown, so the next adapter reads the repository's
        // current value.
        loadSharedAdapter()
    }

    override fun onActivityShown(activity: Activity?) {
        super.onActivityShown(activity)
        // Only a VIDEO creative from an InterstitialAdExtractor fires ON_AD_PLAYER_DATA_READY. Any
        // other creative type or extractor does nothing.
        if (activity != null) {
            (adDataHandler.dataExtractor() as? InterstitialAdExtractor)?.creativeType()?.let { adViewType ->
                when (adViewType) {
                    CreativeType.VIDEO -> {
                        adViewManager().onEvent(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
                    }

                    else -> {
                        //do nothing
                    }
                }
            }
        }
    }
}

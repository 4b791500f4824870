/*
 * Builds an interstitial ad controller for AdSdk.BIGO_ADS. The companion assembles the feature and
 * media-player parameters handed to the base constructor, and init then loads the network's
 * AdNetworkConfig from AdRegistry before calling initAd. When the ad loads, a WebView found inside
 * the loaded object goes to the reporter. When the ad or its display activity is shown, the view
 * is queued for web-view extraction tagged MRAID.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BigoInterstitialAdapter3(adNetworkParams: AdParams) : AdBaseController(
    adNetworkParams,
    ParamsFactory.createParamsFrom(adNetworkParams),
    false
) {

    private var adapter: AdNetworkConfig? = null

    /**
     * Runs before the instance exists, so it can read only from adNetworkParams; it supplies the
     * features manager that the superclass constructor needs.
     */
    companion object ParamsFactory {
        private fun createParamsFrom(adNetworkParams: AdParams): AdFeaturesManager = with(adNetworkParams) {
            val featuresParams = FeaturesParams(
                eventBus,
                lifecycleHandle,
                AdSdk.BIGO_ADS,
                BigoInitHelper.getInitializer(),
                AdFormat.INTERSTITIAL,
                mediatorExtraData.mediationSdk,
                mediatorExtraData.adUnitId,
                createMediaParams(this)
            )
            AdFeaturesManager(featuresParams)
        }

        /**
         * Uses the BIGO_INTERSTITIAL_MEDIA object type both as a value and, through its name, as a
         * string argument.
         */
        private fun createMediaParams(adNetworkParams: AdParams): BigoVideoAdapter = with(adNetworkParams) {
            val playerParams = PlayerParams(
                AdSdk.BIGO_ADS,
                AdFormat.INTERSTITIAL,
                AdDataType.MRAID,
                lifecycleHandle,
                AdObjectType.BIGO_INTERSTITIAL_MEDIA,
                Dispatchers.Main,
                Dispatchers.IO,
                AdObjectType.BIGO_INTERSTITIAL_MEDIA.name,
                PlayerConfigOwner.AD
            )
            BigoVideoAdapter(playerParams)
        }
    }

    /**
     * The config is loaded before initAd because bindAd returns early while adapter is null, and
     * the web-view lookups read their settings from it.
     */
    init {
        loadInterstitialAdapter()
        with(adNetworkParams) {
            initAd(adView, mediatorExtraData, null, null)
        }
    }

    private fun loadInterstitialAdapter() {
        // The unchecked cast throws if the registry returns null or a config of another type.
        adapter = AdRegistry.getInstance()
            .getAdConfig(AdSdk.BIGO_ADS, AdFormat.INTERSTITIAL) as AdNetworkConfig
    }

    private fun dispatchView(view: Any?, funcName: String) {
        if (view == null) return
        eventQueue.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.BIGO_INTERSTITIAL_WV,
                from = view,
                md = adapter?.getWvConfig()?.md ?: 7,
                jsWrapperFlow = reporter,
                adNetworkClass = BigoInterstitialAdapter3::class.java,
                functionName = funcName,
                params = verifier?.getParams()?.apply {
                    // The verifier's params object is changed in place before it is passed on; if
                    // the verifier or its params are null, params is null.
                    dataType = AdDataType.MRAID
                },
                resultCallback = {}
            )
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The player-data event is posted before the extraction is queued, with the activity
        // itself as its payload.
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
        dispatchView(activity, "onAdActivityDisplayed")
    }

    override fun onPauseAd() {
        super.onPauseAd()
        loadInterstitialAdapter()
    }


    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adView ?: return
        mediatorExtraData ?: return
        (getParams().adHandle as? AdContentBase<Any>)?.let { handle ->
            adapter ?: return
            adWrapper = BigoAdWrapper(
                ad = adView,
                classNameList = features?.params?.displayActivityClassNameList,
                adFormat = AdFormat.INTERSTITIAL,
                mediatorExtraData = mediatorExtraData,
                extractor = handle,
                eventBus = eventDispatcher
            )
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        ReflectionUtils.findObject(AdObjectType.BIGO_INTERSTITIAL_WV,WebView::class.java,adNetworkView, adapter?.getWvConfig()?.md){
            onWebViewLoaded(adNetworkView, it)
        }
    }

    override fun displayAd(view: Any?) {
        super.displayAd(view)
        dispatchView(view,"onAdDisplayed")
    }

    private fun onWebViewLoaded(o: Any?, view: WebView?) {
        reporter.setWebView(view)
    }

}

/*
 * Monitors a GAM rewarded interstitial ad. Construction builds feature parameters for AdSdk.GAM
 * and REWARDED_INTERSTITIAL, loads the matching config from the registry, then initialises the ad.
 * bindAd wraps the view in a GamRewardedDataExtractor built with that config. Each time the ad
 * activity shows, a new ViewabilityTracker replaces the previous one, and on load the WebView
 * found by reflection goes to the reporter. destroy releases the tracker before the base teardown.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class GamRewardedInterstitialAdapter(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, AdFeaturesManager(buildFeaturesParams(adNetworkParams)), false) {

    private companion object {
        /**
         * Gives the reporter the ad's WebView once reflection finds it in onAdLoaded.
         */
        fun onWebViewLoaded(adapter: GamRewardedInterstitialAdapter, view: WebView) {
            adapter.reporter.onWebViewFound(view)
        }

        /**
         * Builds the features parameters of a GAM rewarded interstitial ad
         *
         * @param adNetworkParams The AdParams object containing ad configuration
         * @return The features parameters
         */
        fun buildFeaturesParams(adNetworkParams: AdParams): FeaturesParams {
            val mediationSdk = AdSdk.GAM
            // This list travels in the features params and is read back in bindAd through
            // features?.params.
            val displayActivityClassNameList = listOf("com.google.android.gms.ads.AdActivity")
            val adFormat = AdFormat.REWARDED_INTERSTITIAL
            val networkName = adNetworkParams.mediatorExtraData.mediationSdk
            val placementName = adNetworkParams.mediatorExtraData.adUnitId
            val requestId = adNetworkParams.lifecycleHandle
            // The same ref id serves both as adObjectType and, through toString, as the player
            // name.
            val analyticsRefId = RefId.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK
            val aaRefIdTypeName = analyticsRefId.toString()
            val playerParams = PlayerParams(
                mediationSdk,
                adFormat,
                AdDataType.UNKNOWN,
                lifecycleHandle = requestId,
                adObjectType = analyticsRefId,
                name = aaRefIdTypeName
            )

            return FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                mediationSdk,
                displayActivityClassNameList,
                adFormat,
                networkName,
                placementName,
                PlayerHolder(playerParams)
            )
        }

    }

    private var rewardedAd: GamRewardedInterstitialConfig? = null
    private var tracker: ViewabilityTracker? = null

    init {
        // The init block runs after the field initializers above, so the null initial value cannot
        // overwrite the config loaded here before initAd.
        loadRewardedAd()
        this.initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            AdType2.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    /**
     * The registry result is cast with a safe cast, so a missing or differently typed config
     * leaves rewardedAd null.
     */
    fun loadRewardedAd() {
        this.rewardedAd = AdRegistry.getInstance().getAdConfig(
            AdSdk.GAM, AdFormat.REWARDED_INTERSTITIAL
        ) as? GamRewardedInterstitialConfig
    }

    override fun bindAd(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        // If either argument is null, nothing is bound and adWrapper keeps its previous value.
        if (adView == null || mediatorExtraData == null) return
        adWrapper = GamRewardedDataExtractor(
            adView,
            features?.params?.displayActivityClassNameList,
            mediatorExtraData,
            rewardedAd,
            AdFormat.REWARDED_INTERSTITIAL,
            RefId.GAM_REWARDED_INTERSTITIAL_JSON,
            eventDispatcher
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        runSafely {
            super.onAdActivityDisplayed(activity)
            rewardedAd?.let {
                // The old tracker is released before a new one replaces it, so only one tracker is
                // live per adapter.
                tracker?.release()
                tracker = ViewabilityTracker(it.trackingConfig(), it.mediationConfig(), getParams().lifecycleHandle, eventDispatcher)
                tracker?.onActivityChanged(activity)
            }
        }
    }

    override fun onPauseAd() {
        // The config is re-read from the registry, but the existing extractor keeps the config
        // reference it was built with.
        loadRewardedAd()
        adWrapper.release()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // With no config loaded, null is passed instead of the config's md value for the wrapper's
        // SDK.
        ReflectionUtils.findWebView(
            RefId.GAM_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adNetworkView,
            rewardedAd?.genericConfigDetails()?.getActualMd(
                adWrapper.sdkType,
                AdFormat.REWARDED_INTERSTITIAL
            ),
        ) {
            onWebViewLoaded(this, it)
        }
    }

    override fun destroy() {
        // The tracker is released and cleared before the base teardown runs.
        tracker?.release()
        tracker = null
        super.destroy()
    }

}

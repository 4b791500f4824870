package p.haeg.adapter

import android.webkit.WebView
import com.adcolony.sdk.AdColonyInterstitial
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AdColonyRewardedAdapter(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, factory.createAdConfig(adNetworkParams), false) {

    companion object {
        private val factory = Factory()
    }

    private lateinit var config: RewardedAdData3

    /**
     * loadConfig must run before initAd, because config is lateinit and the ad callbacks read it.
     */
    init {
        loadConfig()
        initAd(adNetworkParams.getAdNetworkView(), adNetworkParams.getInfo(), null, null)
    }

    private fun loadConfig() {
        val config = AdRegistry.getInstance().getConfig(
            AdSdk.ADCOLONY, AdFormat.REWARDED
        )
        // This is a hard cast, so a registry entry of another type throws ClassCastException
        // during construction.
        this.config = config as RewardedAdData3
    }

    override fun displayAd(view: Any?) {
        super.displayAd(view)
        // The search depth comes from the config. A null result skips WebView polling entirely.
        val adObject = ReflectionUtils.findObject(
            AdColonyInterstitial::class.java, view, config.getObjConfig().md
        )

        adObject?.let { obj ->
            val startDate = System.currentTimeMillis()
            // Polls for the WebView inside the found interstitial on the params' coroutine scope.
            // The initial delay, timeout and delay multiplier all come from the config.
            DynamicPoller.instance.poll(
                params = PollerParams(
                    initialDelay = config.getDynamicPollerConfig().initialDelayMS,
                    timeoutMs = config.getDynamicPollerConfig().timeoutMS,
                    timeoutMultiplier = config.getDynamicPollerConfig().delayMultiplier,
                    coroutineScope = getParams().getCoroutineScope(),
                    functionName = "s0",
                    adSdk = "Adcolony Webview"
                ),
                dataFetcher = {
                    ReflectionUtils.findObject(
                        AdObjectType.ADCOLONY_REWARDED_WEBVIEW,
                        WebView::class.java, obj, config.getWebViewConfig().md
                    )
                },
                logic = { view: WebView? ->
                    reporter.attach(view)
                    if (view == null) {
                        // The reporter is attached even with a null view. A missing WebView only
                        // logs the failure with its timing and depth.
                        getWebViewExtractor().logExtractionFailure(
                            adObjectRef = adObject,
                            adapterDepth = config.getWebViewConfig().md,
                            clazz = AdColonyRewardedAdapter::class.java,
                            executionDuration = (startDate - System.currentTimeMillis()),
                            functionName = "onAdDisplayed",
                            adVerificationParams = verifier?.getParams()
                        )
                    }
                }
            )
        }
    }

    override fun onPauseAd() {
        adWrapper!!.release()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        // Reports not-verified as soon as the ad loads, with the reason that it is validated on
        // display.
        markLoaded()
        getParams().getTracker()?.onAdNotVerified(
            AdBlockEvent(
                AdFormat.REWARDED,
                getParams().getInfo().getAdUnitId()!!,
                getParams().getInfo().getCreativeId(),
                AdSdk.ADCOLONY,
                adWrapper?.formatAdInfo(null),
                getParams().getAdSdkState(),
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
            )
        )
    }


    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Replaces any previous wrapper. Its creative tracker reads the ad data using the same
        // config.
        adWrapper = AdColonyRewardedWrapper(
            adNetworkView = adView,
            activities = getFeaturesManager()?.getParams()?.getDisplayActivityClassNameList(),
            mediatorAdDetails = mediatorExtraData,
            adCreativeTracker = AdCreativeTracker(AdObjectType.ADCOLONY_REWARDED_DATA, config),
            eventBus = getEventBus()
        )
    }

    /**
     * Lives in the companion because its result is passed to the super constructor before any
     * instance state exists.
     */
    private class Factory {
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkTag = adNetworkParams.getAdNetworkTag(),
                    coroutineScope = adNetworkParams.getCoroutineScope(),
                    adSdk = AdSdk.ADCOLONY,
                    calledFrom = ActivityClasses.forName("com.adcolony.sdk.AdColonyInterstitialActivity"),
                    adFormat = AdFormat.REWARDED,
                    adSdkWebViewDetector = AdParamsHelper.getAdSdkWebViewDetector(adNetworkParams),
                    adUnitId = adNetworkParams.getInfo().getAdUnitId()
                )
            )
        }
    }

}

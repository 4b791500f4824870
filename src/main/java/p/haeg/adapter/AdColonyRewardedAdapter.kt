/*
 * Wires AdColony rewarded ads into the AdBaseController verification flow. The constructor builds
 * feature settings through the shared Factory, loads the rewarded config from AdRegistry and then
 * calls initAd. On load the ad is reported as not verified, so checking waits until display. On
 * display, reflection pulls the AdColonyInterstitial out of the view, a poller looks for its
 * WebView, and a failure is logged if none turns up. bindAd wraps the ad in an
 * AdColonyRewardedWrapper whose tracker reads the same config.
 */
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

    init {
        // config is lateinit, so it must be set before initAd or any method that reads it; reading
        // it earlier throws UninitializedPropertyAccessException.
        loadConfig()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun loadConfig() {
        val config = AdRegistry.getInstance().getConfig(
            AdSdk.ADCOLONY, AdFormat.REWARDED
        )
        // The hard cast throws ClassCastException if the registry holds any other config type for
        // this SDK and format.
        this.config = config as RewardedAdData3
    }

    override fun displayAd(view: Any?) {
        super.displayAd(view)
        val adObject = ReflectionUtils.findObject(
            AdColonyInterstitial::class.java, view, config.objConfig.md
        )

        // If reflection finds no AdColonyInterstitial, display stops here with no poll and no
        // failure log.
        adObject?.let { obj ->
            val startDate = System.currentTimeMillis()
            // Polls the interstitial for its WebView using initialDelayMS, delayMultiplier and
            // timeoutMS from the config, inside the ad's lifecycle scope.
            DynamicPoller.create2(
                PollerParams(
                    initialDelay = config.dynamicPollerConfig.initialDelayMS,
                    timeout = config.dynamicPollerConfig.timeoutMS,
                    delayMultiplier = config.dynamicPollerConfig.delayMultiplier,
                    scope = getParams().lifecycleHandle,
                    tag = "s0",
                    name = "Adcolony Webview"
                ),
                {
                    ReflectionUtils.findObject(
                        AdObjectType.ADCOLONY_REWARDED_WEBVIEW,
                        WebView::class.java, obj, config.webViewConfig.md
                    )
                },
                { view: WebView? ->
                    reporter.onWebViewFound(view)
                    // reporter gets the result first, even when it is null; only a null result
                    // adds the failure log, whose duration is the time since display began.
                    if (view == null) {
                        eventQueue.logExtractionFailure(
                            from = adObject,
                            md = config.webViewConfig.md,
                            adNetworkClass = AdColonyRewardedAdapter::class.java,
                            duration = (System.currentTimeMillis() - startDate),
                            functionName = "onAdDisplayed",
                            params = verifier?.getParams()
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
        markLoadTime()
        // The ad is flagged unverified on load with AD_VALIDATED_ON_DISPLAY, since the checks
        // happen in displayAd; the !! throws if the ad unit id is null.
        getParams().eventsBridge?.onAdNotVerified(
            AdBlockEvent(
                AdFormat.REWARDED,
                getParams().mediatorExtraData.getAdUnitId()!!,
                getParams().adView,
                AdSdk.ADCOLONY,
                adWrapper?.formatAdInfo(null),
                getParams().publisherEventsBridge,
                DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
            )
        )
    }


    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adWrapper = AdColonyRewardedWrapper(
            adNetworkView = adView,
            activities = features?.params?.displayActivityClassNameList,
            mediatorAdDetails = mediatorExtraData,
            adCreativeTracker = AdCreativeTracker(AdObjectType.ADCOLONY_REWARDED_DATA, config),
            eventBus = eventDispatcher
        )
    }

    private class Factory {
        /**
         * Display is tracked against the AdColony interstitial activity class.
         */
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.ADCOLONY,
                    displayActivityClassNameList = ActivityClasses.forName("com.adcolony.sdk.AdColonyInterstitialActivity"),
                    presentationAdFormat = AdFormat.REWARDED,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.getAdUnitId()
                )
            )
        }
    }

}

/*
 * Adapts BidMachine interstitials to the AdBaseController flow. Every WebView lookup goes through
 * evaluateCallback, which hands a WebViewExtractorParams job to eventQueue. A lookup runs once on
 * load, where a missing WebView reports the ad as not verified, and once when the ad activity
 * shows, where the result is ignored. The config is read with a safe cast from AdRegistry and
 * reloaded on every pause.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BidMachineInterstitialAdapter2(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, factory.createAdConfig(adNetworkParams), false) {

    companion object {
        private val factory = Factory()
    }

    var config: BidMachineConfig? = null

    init {
        loadConfig()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun loadConfig() {
        // The safe cast leaves config null when the registry holds another type; evaluateCallback
        // then extracts with md 0.
        config = AdRegistry.getInstance()
            .getConfig(AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL) as? BidMachineConfig
    }

    private fun evaluateCallback(from: Any?, callbackName: String, resultCallback: (WebView?) -> Unit) {
        // A null source starts no extraction and never calls resultCallback.
        from ?: return
        eventQueue.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.BID_MACHINE_INTERSTITIAL_WV,
                from = from,
                md = config?.getWebViewConfig()?.md ?: 0,
                jsWrapperFlow = reporter,
                adNetworkClass = BidMachineInterstitialAdapter2::class.java,
                functionName = callbackName,
                params = verifier?.getParams(),
                resultCallback = resultCallback
            )
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The displayed activity is searched too, but its result has no handler here.
        evaluateCallback(activity, "onAdDisplayed") {  }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Runs after the base pause handling, so later extractions use any config registered since
        // then.
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        evaluateCallback(adNetworkView, "onAdLoaded") { view ->
            if (view == null) {
                getParams().eventsBridge?.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.INTERSTITIAL,
                        getParams().mediatorExtraData.adUnitId!!,
                        getParams().mediatorExtraData.creativeId,
                        AdSdk.BID_MACHINE,
                        adWrapper?.formatAdInfo(null),
                        getParams().publisherEventsBridge,
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
                )
            }
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        // The ad handle must be an AdContentBase to serve as the wrapper's extractor. If it is
        // not, or if the view or extra data is null, adWrapper stays unset.
        val adData = getParams().adHandle as? AdContentBase<Any> ?: return
        adWrapper = RewardedAdWrapper4(
            adObject = adView,
            classNameList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            extractor = adData,
            eventBus = eventDispatcher
        )
    }

    private class Factory {
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BID_MACHINE,
                    displayActivityClassNameList = MraidActivityRegistry.getMraidActivityClassNames(),
                    presentationAdFormat = AdFormat.INTERSTITIAL,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdEventListener()
                )
            )
        }
    }

}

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
        initAd(adNetworkParams.getAdNetworkView(), adNetworkParams.getInfo(), null, null)
    }

    private fun loadConfig() {
        // A safe cast. A missing or different config leaves config null, and extraction then uses
        // depth 0.
        config = AdRegistry.getInstance()
            .getConfig(AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL) as? BidMachineConfig
    }

    private fun evaluateCallback(from: Any?, callbackName: String, resultCallback: (WebView?) -> Unit) {
        // A null source is ignored, so no extraction starts and the callback never runs.
        from ?: return
        getWebViewExtractor().startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().getCoroutineScope(),
                adObjectType = AdObjectType.BID_MACHINE_INTERSTITIAL_WV,
                adObjectRef = from,
                adapterDepth = config?.getWebViewConfig()?.md ?: 0,
                report = reporter,
                clazz = BidMachineInterstitialAdapter2::class.java,
                functionName = callbackName,
                adVerificationParams = verifier?.getParams(),
                result = resultCallback
            )
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The result is ignored here. The extraction runs for the reporting it does through
        // reporter and verifier params.
        evaluateCallback(activity, "onAdDisplayed") {  }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Reloads the config so later extractions use whatever the registry holds at that time.
        loadConfig()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // A not-verified event is sent only when no WebView is found from the loaded view.
        evaluateCallback(adNetworkView, "onAdLoaded") { view ->
            if (view == null) {
                getParams().getTracker()?.onAdNotVerified(
                    AdBlockEvent(
                        AdFormat.INTERSTITIAL,
                        getParams().getInfo().getAdUnitId()!!,
                        getParams().getInfo().getCreativeId(),
                        AdSdk.BID_MACHINE,
                        adWrapper?.formatAdInfo(null),
                        getParams().getAdSdkState(),
                        DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
                )
            }
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both the view and the mediator data, no wrapper is created and adWrapper keeps
        // its previous value.
        if (adView == null || mediatorExtraData == null) return
        // The ad handle must be an AdContentBase, otherwise binding is skipped.
        val adData = getParams().getAdHandle() as? AdContentBase<*> ?: return
        adWrapper = RewardedAdWrapper4(
            adNetworkView = adView,
            activities = getFeaturesManager()?.getParams()?.getDisplayActivityClassNameList(),
            format = AdFormat.INTERSTITIAL,
            mediatorAdDetails = mediatorExtraData,
            externalAdContent = adData,
            eventBus = getEventBus()
        )
    }

    private class Factory {
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkTag = adNetworkParams.getAdNetworkTag(),
                    coroutineScope = adNetworkParams.getCoroutineScope(),
                    adSdk = AdSdk.BID_MACHINE,
                    calledFrom = MraidActivityRegistry.getMraidActivityClassNames(),
                    adFormat = AdFormat.INTERSTITIAL,
                    adSdkWebViewDetector = AdParamsHelper.getAdSdkWebViewDetector(adNetworkParams),
                    adUnitId = adNetworkParams.getInfo().getAdUnitId(),
                    adEventListener = EmptyAdEventListener()
                )
            )
        }
    }

}

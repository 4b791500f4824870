/*
 * Runs a BID_MACHINE rewarded ad through the base controller and starts web view extraction when
 * the ad loads and when its activity is shown. The ad config is read from AdRegistry at
 * construction and again on each pause. Its md detail goes into every extraction and defaults to 0
 * when there is no config. bindAd wraps the view in a RewardedAdWrapper4.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BidMachineRewardedAdapter2(
    adNetworkParams: AdParams
) : AdBaseController<RewardedAdController.RewardedAdListener, RewardedAdWrapper4, Any>(
    adNetworkParams, createConfig(adNetworkParams), false
) {

    /**
     * Null until reloadRewardedAd runs, and stays null when the registry entry is not an AdConfig.
     */
    var rewardedAd: AdConfig? = null

    init {
        // Loaded before initAd, so rewardedAd is already set when initialization runs.
        reloadRewardedAd()
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    fun reloadRewardedAd() {
        rewardedAd = AdRegistry.getInstance()
            .getAdConfig(AdSdk.BID_MACHINE, AdFormat.REWARDED) as? AdConfig
    }

    fun runWebViewCallback(
        from: Any?,
        callbackName: String,
        resultCallback: (WebView?) -> Unit,
    ) {
        // With no source object, no extraction starts and resultCallback is never called.
        from ?: return
        // Fresh params are built on each call, so the current md and verifier params are read at
        // call time.
        getWebViewExtractor().startExtraction(
            WebViewExtractorParams(
                scope = params.lifecycleHandle,
                objectType = AdObjectType.BID_MACHINE_REWARDED_WV,
                view = from,
                md = rewardedAd?.details?.md ?: 0,
                eventBus = reporter,
                callbackClass = BidMachineRewardedAdapter2::class.java,
                callbackMethodName = callbackName,
                verificationParams = verifier?.getParams(),
                onCreate = resultCallback
            )
        )
    }


    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The result callback is empty, so the extracted web view is not used here.
        runWebViewCallback(activity, "onAdDisplayed") {
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Re-reads the config on pause, so later extractions use the registry's current entry.
        reloadRewardedAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        runWebViewCallback(adNetworkView, "onAdLoaded") {
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Returns without assigning a wrapper when either argument is null.
        adView ?: return
        mediatorExtraData ?: return
        (params.adHandle as? AdContentBase<Any>)?.let { ad ->
            adWrapper = RewardedAdWrapper4(
                ad = adView,
                classNameList = getFeaturesManager()?.getParams()?.displayActivityClassNameList,
                adFormat = AdFormat.REWARDED,
                mediatorExtraData = mediatorExtraData,
                extractor = ad,
                eventBus = getEventBus()
            )
        }
    }

    companion object {
        /**
         * Called in the superclass constructor arguments, so it can use only the params argument.
         */
        fun createConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BID_MACHINE,
                    classNames = MraidActivityRegistry.getMraidActivityClassNames(),
                    adFormat = AdFormat.REWARDED,
                    mediationSdk = AdNetworkUtils.resolveMediationSdk(adNetworkParams),
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    apiProxy = EmptyAdEventListener()
                )
            )
        }
    }
}

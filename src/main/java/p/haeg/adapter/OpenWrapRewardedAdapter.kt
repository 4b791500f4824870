/*
 * Controls a rewarded ad shown through OpenWrap with DFP. Its features manager watches the
 * PubMatic full-screen activity class. Construction reads the `WebViewAdConfig` from the registry,
 * initialises the ad and copies any tag. When the ad loads or its activity is displayed,
 * `invokeOnWebView` starts a WebView extraction on that object through `eventQueue`. After a load,
 * a missing WebView is reported to the events bridge as not verified. `onPauseAd` re-reads the
 * config, so later extractions use the registry's current value. `bindAd` wraps the view in a
 * `MediatedAdBlocker`, but only when the handle is a `MediatedAdHandle`.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class OpenWrapRewardedAdapter(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createConfig(adNetworkParams), false) {

    /**
     * Null when the registry has no entry for this SDK and format, or holds another type.
     */
    var dfpRewardedAd: WebViewAdConfig? = null

    companion object {
        fun createConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    adNetworkParams.mediatorExtraData.adSdk!!,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.REWARDED,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.placementId
                )
            )
        }
    }

    init {
        // Runs before `initAd` so `dfpRewardedAd` is already set during initialisation.
        initOpenWrapAd()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
        adNetworkParams.adHandle?.tag?.let { verifier.setTag(it) }
    }

    fun invokeOnWebView(
        data: Any?,
        funcName: String,
        callback: ((WebView?) -> Unit)? = null,
    ) {
        // With null data no extraction starts and the callback never runs. For example, a null
        // loaded view means no not-verified event is sent.
        data ?: return
        eventQueue.startExtraction(
            WebViewExtractorParams(
                adNetworkParams.lifecycleHandle,
                AdObjectType.OPEN_WRAP_DFP_REWARDED_MRAID_WV,
                data,
                dfpRewardedAd?.wvConfig?.md ?: 1,
                reporter,
                OpenWrapRewardedAdapter::class.java,
                funcName,
                verifier?.params,
                callback
            )
        )
    }

    fun initOpenWrapAd() {
        dfpRewardedAd =
            AdRegistry.getInstance().getAdConfig(AdSdk.OPEN_WRAP_DFP, AdFormat.REWARDED) as? WebViewAdConfig
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        invokeOnWebView(activity, "onAdActivityDisplayed")
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Refreshes the config after a pause, replacing it with null if the registry entry is
        // gone.
        initOpenWrapAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        invokeOnWebView(
            adNetworkView,
            "onAdLoaded",
            { webView ->
                if (webView == null) {
                    // Only a null WebView triggers the event. `placementId!!` throws here if the
                    // placement id is null, and nothing is sent when `eventsBridge` is null.
                    adNetworkParams.eventsBridge?.onAdNotVerified(
                        AdBlockEvent(
                            AdFormat.REWARDED,
                            adNetworkParams.mediatorExtraData.placementId!!,
                            adNetworkParams.mediatorExtraData.networkPlacementId,
                            AdSdk.OPEN_WRAP_DFP,
                            adWrapper?.formatAdInfo(null),
                            adNetworkParams.publisherEventsBridge,
                            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                        )
                    )
                }
            })
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both arguments are required. If the handle is not a `MediatedAdHandle`, `adWrapper`
        // keeps its previous value.
        if (adView == null || mediatorExtraData == null) return
        (adNetworkParams.adHandle as? MediatedAdHandle)?.let { adapter ->
            adWrapper = MediatedAdBlocker(
                adView,
                features?.params?.displayActivityClassNameList,
                AdFormat.REWARDED,
                mediatorExtraData,
                adapter,
                eventDispatcher
            )
        }
    }
}

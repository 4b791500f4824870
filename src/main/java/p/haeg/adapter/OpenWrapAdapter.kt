/*
 * Verifies an OpenWrap (DFP) interstitial. It hands the base controller a features manager set up
 * for the PubMatic full-screen activity, and it takes the md value for web-view extraction from
 * the registry's OpenWrap interstitial config. Construction loads that config, initialises the ad
 * and passes the handle's tag to the verifier. Load and activity-display events are then forwarded
 * to the ad's web view through the event queue.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class OpenWrapAdapter(
    adNetworkParams: AdParams
) : AdBaseController2(
    adNetworkParams,
    Factory.createPresenter(adNetworkParams),
    false
) {
    companion object Factory {
        /**
         * Runs before the instance exists, so it reads only the params; mediatorExtraData.adSdk
         * must be non-null or the call throws.
         */
        fun createPresenter(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = adNetworkParams.mediatorExtraData.adSdk!!,
                    displayActivityClassNameList = listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    presentationAdFormat = AdFormat.INTERSTITIAL,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdEventListener(),
                )
            )
        }
    }
    /**
     * Stays null until loadOpenWrapAd runs, and also when the registry entry is not a
     * WvAdFormatConfig.
     */
    private var openWrapAd: WvAdFormatConfig? = null

    init {
        loadOpenWrapAd()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
        adNetworkParams.adHandle?.tag?.let { verifier?.setTag(it) }
    }

    private fun loadOpenWrapAd() {
        openWrapAd = AdRegistry.getInstance().getAdapter(
            AdSdk.OPEN_WRAP_DFP, AdFormat.INTERSTITIAL
        ) as? WvAdFormatConfig
    }

    /**
     * Does nothing for null data. Otherwise it starts extracting the OpenWrap MRAID web view from
     * data, using the config's md or 1 when there is no config, and passes the result to listener.
     */
    private fun sendToWebView(data: Any?, funcName: String, listener: ((WebView?) -> Unit)? = null) {
        if (data == null) return

        eventQueue.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = InternalClass.OPEN_WRAP_DFP_INTERSTITIAL_MRAID_WV,
                from = data,
                md = openWrapAd?.wvConfig?.md ?: 1,
                jsWrapperFlow = reporter,
                adNetworkClass = OpenWrapAdapter::class.java,
                functionName = funcName,
                params = verifier?.params,
                resultCallback = listener
            )
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        sendToWebView(activity, "onAdActivityDisplayed")
    }

    /**
     * Re-reads the config from the registry after pausing, so later extractions use the current
     * registry entry.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        loadOpenWrapAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        sendToWebView(adNetworkView, "onAdLoaded") {
            // When the extraction callback gets no web view, the ad is reported as not verified
            // with reason AD_VALIDATED_ON_DISPLAY; adUnitId must be set here or the report throws.
            if (it == null) {
                getParams().eventsBridge?.onAdNotVerified(
                    AdBlockEvent(
                        adFormat = AdFormat.INTERSTITIAL,
                        adUnitId = getParams().mediatorExtraData.adUnitId!!,
                        adObject = getParams().mediatorExtraData.adObject,
                        adSdk = AdSdk.OPEN_WRAP_DFP,
                        creativeId = adWrapper?.formatAdInfo(null),
                        adListener = getParams().publisherEventsBridge,
                        notVerifyReason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                    )
                )
            }
        }
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        // The wrapper is replaced only when both arguments are present and the handle is a
        // DefaultAdHandle; otherwise the previous wrapper is kept.
        val adParams = getParams().adHandle as? DefaultAdHandle ?: return
        adWrapper = MediatedAdBlocker(
            adObject = adView,
            classNameList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            extractor = adParams,
            eventBus = eventDispatcher
        )
    }
}

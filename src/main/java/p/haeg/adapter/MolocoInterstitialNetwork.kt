/*
 * Interstitial controller for Moloco MRAID ads that looks for the ad's web view to verify it. The
 * companion builds a feature manager with Moloco interstitial defaults and an ExoPlayer volume
 * adapter. The init block loads the MRAID config and only then binds the ad. When the ad loads,
 * sendScript searches the network view for the web view. If none is found, status becomes
 * WAIT_FOR_DIAGNOSING and the search runs again on the displayed activity. bindAd wraps the ad in
 * a MediatorAdView, and onPauseAd releases that wrapper.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class MolocoInterstitialNetwork(adNetworkParams: AdParams) :
    AdBaseController(adNetworkParams, createParams(adNetworkParams), false) {
    private lateinit var config: MolocoMraidAdapter

    /**
     * Starts as DO_NOT_WAIT. Only the onAdLoaded callback changes it, to WAIT_FOR_DIAGNOSING, and
     * nothing shown resets it.
     */
    private var status: VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun getVerificationStatus(): VerificationStatus = status

    companion object {
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            val lifecycleHandle = adNetworkParams.lifecycleHandle
            val eventBus = adNetworkParams.eventBus
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus,
                    lifecycleHandle,
                    AdSdk.MOLOCO,
                    MolocoInterstitialDefaults.instance.values(),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    ExoPlayerVolumeAdapter(
                        createPlayerParams(adNetworkParams)
                    )
                )
            )
        }

        private fun createPlayerParams(adNetworkParams: AdParams): PlayerParams {
            val returnType = AdObjectType.MOLOCO_INTERSTITIAL_EXOPLAYER
            val sdkAdFormat = AdFormat.INTERSTITIAL
            val sdkAdDataType = AdDataType.MRAID
            val playerConfigOwner = PlayerConfigOwner.AD

            val mainDispatcher = Dispatchers.Main
            val ioDispatcher = Dispatchers.IO
            // The enum name and suffix are joined with no separator, e.g.
            // "MOLOCO_INTERSTITIAL_EXOPLAYER" becomes
            // "MOLOCO_INTERSTITIAL_EXOPLAYERmr_ad_Pref_Key".
            val packageInfo = returnType.name + "mr_ad_Pref_Key"

            return PlayerParams(
                AdSdk.MOLOCO,
                sdkAdFormat,
                sdkAdDataType,
                adNetworkParams.lifecycleHandle,
                returnType,
                mainDispatcher,
                ioDispatcher,
                packageInfo,
                playerConfigOwner
            )
        }
    }

    init {
        // This must run before anything calls sendScript, which reads config.wvConfig; reading the
        // lateinit config before it is set throws.
        initAdapter()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun initAdapter() {
        config = AdRegistry.getInstance().getConfig(
            AdSdk.MOLOCO,
            AdFormat.INTERSTITIAL
        ) as MolocoMraidAdapter
    }

    /**
     * Starts a web view extraction from the given object, which is the loaded network view or the
     * displayed activity. The reporter and verifier params go with the request. The result
     * callback gets the found web view, or null.
     */
    private fun sendScript(
        extractFrom: Any,
        eventFunctionName: String = "onAdDisplayed",
        resultCallback: ((WebView?) -> Unit)? = null
    ) {
        eventQueue.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.MOLOCO_INTERSTITIAL_MRAID_WEBVIEW,
                from = extractFrom,
                md = config.wvConfig.md ?: 12,
                jsWrapperFlow = reporter,
                adNetworkClass = MolocoInterstitialNetwork::class.java,
                functionName = eventFunctionName,
                params = verifier?.params,
                resultCallback = resultCallback
            )
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        activity?.let { displayedActivity ->
            // the web view was not found when the ad loaded, so look for it in the activity
            if (verificationStatus == VerificationStatus.WAIT_FOR_DIAGNOSING) {
                // The empty callback means a failed search here does not change status.
                sendScript(displayedActivity) {}
            }

            // Posted for every non-null activity, whatever the verification status. A null
            // activity does nothing beyond the super call.
            eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, displayedActivity)
        }
    }

    override fun onPauseAd() {
        adWrapper.release()
    }

    /**
     * creates wrapper on ad object provided
     */
    override fun bindAd(adData: Any?, extraData: MediatorExtraData?) {
        // Without both ad data and extra data, no wrapper is created. The same is true when
        // adHandle is not a MediationAdapter, and then any earlier adWrapper stays in place.
        if (adData == null || extraData == null) return
        SafeRunner.runSafely {
            val adapter = getParams().adHandle as? MediationAdapter ?: return@runSafely
            val displayActivityClassNameList = features?.params?.displayActivityClassNameList
            adWrapper = MediatorAdView(
                ad = adData,
                classNameList = displayActivityClassNameList,
                adFormat = AdFormat.INTERSTITIAL,
                mediatorExtraData = extraData,
                extractor = adapter,
                eventBus = eventDispatcher
            )
        }
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)

        // A null network view skips extraction, so status stays DO_NOT_WAIT.
        adNetworkView?.let { nonNullNetworkView ->
            sendScript(nonNullNetworkView, "onAdLoaded") { webView ->
                // if we don't have a webView here, we will wait for it on activity
                if (webView == null) {
                    status = VerificationStatus.WAIT_FOR_DIAGNOSING
                }
            }
        }
    }
}

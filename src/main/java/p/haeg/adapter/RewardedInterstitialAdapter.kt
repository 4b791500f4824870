/*
 * Controls a rewarded interstitial ad. Construction builds a features manager tied to the
 * AdActivity class and an audio-track player holder, loads the registered ad object, and calls
 * initAd. bindAd wraps the ad view in a MediatedAdBlocker with an MRAID data extractor. onAdLoaded
 * finds the ad's WebView by reflection and hands it to the reporter. Each displayed activity gets
 * a fresh ViewabilityTracker, which destroy releases. The ad object is re-read from the registry
 * on pause.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat

class RewardedInterstitialAdapter constructor(
    adNetworkParams: AdParams,
) : AdBaseController(
    adNetworkParams, createFeatures(adNetworkParams), false
) {

    private var adObject: GamAdObject? = null

    private var overlay: ViewabilityTracker? = null

    init {
        // The ad object is loaded before initAd so it is available to later callbacks; onAdLoaded
        // dereferences it with !!.
        initAdObject()
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            AdHtmlType.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    companion object {
        /**
         * Kept in the companion because it is called while building the superclass constructor
         * arguments, before any instance exists.
         */
        private fun createFeatures(adParams: AdParams): AdFeaturesManager {
            val playerParams = PlayerParams(
                AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL, AdDataType.UNKNOWN,
                lifecycleHandle = adParams.lifecycleHandle,
                adObjectType = AdObjectType.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK,
                name = AdObjectType.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
            )
            return AdFeaturesManager(
                FeaturesParams(
                    adParams.eventBus,
                    adParams.lifecycleHandle,
                    AdSdk.ADMOB,
                    listOf(
                        "com.google.android.gms.ads.AdActivity"
                    ),
                    AdFormat.REWARDED_INTERSTITIAL,
                    adParams.mediatorExtraData.mediationSdk,
                    adParams.mediatorExtraData.adUnitId,
                    PlayerHolder(playerParams)
                )
            )
        }
    }

    private fun initAdObject() {
        // Requires the registry to hold a GamAdObject for ADMOB rewarded interstitial, since the
        // cast is unchecked.
        adObject =
            (AdRegistry.getInstance().getAdObject(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL)) as GamAdObject
    }

    override fun bindAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        val sdk = getParams().mediatorExtraData.mediatorSdk
        val dataExtractor = MraidDataExtractor(
            sdk,
            AdFormat.REWARDED_INTERSTITIAL,
            AdObjectType.REWARDED_INTERSTITIAL_DATA,
            null
        )
        // Without mediator data, adWrapper is left as it was; with it, adView must be non-null.
        if (mediatorExtraData != null) {
            adWrapper = MediatedAdBlocker(
                adView!!,
                features?.params?.displayActivityClassNameList,
                adFormat,
                mediatorExtraData,
                dataExtractor,
                eventDispatcher
            )
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        // Exceptions from display handling go to ErrorHandler rather than out of the callback.
        try {
            super.onAdActivityDisplayed(activity)

            adObject?.let {
                // The previous tracker is released before a new one is made, so only one tracker
                // is held at a time.
                overlay?.release()
                val tracker = ViewabilityTracker(
                    it.tag,
                    it.placement,
                    getParams().lifecycleHandle,
                    eventDispatcher
                )
                overlay = tracker
                tracker.onActivityChanged(activity)
            }
        } catch (e: Exception) {
            ErrorHandler.handle(e)
        }
    }


    override fun onPauseAd() {
        // The registry entry is re-read before the wrapper is released, so later callbacks see the
        // current ad object.
        initAdObject()
        adWrapper.release()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // The lookup method id comes from the ad object's WebView config for the wrapper's SDK
        // type and this format; the found WebView goes to the reporter.
        ReflectionUtils.invokeMethod(
            AdObjectType.ADMOB_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adNetworkView,
            adObject!!.webViewConfig.getActualMd(
                adWrapper.sdkType,
                AdFormat.REWARDED_INTERSTITIAL
            )
        ) {
            reporter.onWebViewFound(it)
        }

    }

    override fun destroy() {
        // The tracker is released and dropped before the base class tears down.
        overlay?.release()
        overlay = null

        super.destroy()
    }
}

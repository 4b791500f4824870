/*
 * Controls a Moloco rewarded ad and tracks whether it must wait for a diagnosis. Construction
 * loads the Moloco rewarded config, then passes the ad view and mediator data to initAd. On load,
 * a WebView extraction runs on the loaded data. If there is no data or no WebView is found, the
 * status becomes WAIT_FOR_DIAGNOSING and a not-verified event is sent. In that state, showing the
 * ad activity starts a second extraction from the activity. Every shown activity is posted as
 * player data ready.
 */
package p.haeg.adapter

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class RewardedMolocoAdapter(
    adNetworkParams: AdParams,
) : AdBaseController(
    adNetworkParams,
    createParams(adNetworkParams),
    false
) {

    private lateinit var config: MolocoRewardedConfig
    /**
     * Starts as DO_NOT_WAIT, and only requestDiagnosis changes it; getVerificationStatus returns
     * it unchanged.
     */
    private var status: VerificationStatus = VerificationStatus.DO_NOT_WAIT

    init {
        // Must run before initAd or any extraction: dispatchAdEvent reads the lateinit config,
        // which throws if it is still unset.
        loadRewardedAd()
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    companion object {
        /**
         * Lives in the companion so the features manager can be built from the params before the
         * superclass constructor runs, when no instance method is callable yet.
         */
        fun createParams(
            adNetworkParams: AdParams
        ): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.MOLOCO,
                    DeviceInfo2.current(),
                    AdFormat.REWARDED,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    createPlayerParams(adNetworkParams)
                )
            )
        }

        /**
         * Builds player settings for Moloco rewarded MRAID ads: Main and IO dispatchers, plus a
         * preference key made from the object type's name and a fixed suffix.
         */
        fun createPlayerParams(adNetworkParams: AdParams): ExoPlayerVolumeAdapter {
            return ExoPlayerVolumeAdapter(
                PlayerParams(
                    AdSdk.MOLOCO,
                    AdFormat.REWARDED,
                    AdDataType.MRAID,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.MOLOCO_REWARDED_EXOPLAYER,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    AdObjectType.MOLOCO_REWARDED_EXOPLAYER.name + "Mraid_Pref_Key",
                    PlayerConfigOwner.AD
                )
            )
        }
    }


    fun requestDiagnosis() {
        // The status changes before the event is built. The !! on the ad unit id then throws if
        // the id is null, leaving the status at WAIT_FOR_DIAGNOSING with no event sent.
        status = VerificationStatus.WAIT_FOR_DIAGNOSING
        getParams().eventsBridge
            ?.onAdNotVerified(
                AdBlockEvent(
                    AdFormat.REWARDED,
                    getParams().mediatorExtraData.adUnitId!!,
                    getParams().mediatorExtraData.adView,
                    AdSdk.MOLOCO,
                    adWrapper?.formatAdInfo(null),
                    getParams().publisherEventsBridge,
                    DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY
                )
            )
    }

    fun loadRewardedAd() {
        config =
            AdRegistry.instance().config(
                AdSdk.MOLOCO,
                AdFormat.REWARDED
            ) as MolocoRewardedConfig
    }

    fun dispatchAdEvent(
        extractFrom: Any,
        eventFunctionName: String = "onAdDisplayed",
        resultCallback: ((WebView?) -> Unit)? = null
    ) {
        // When the player config's md is null, 6 is used instead.
        eventQueue.startExtraction(
            WebViewExtractorParams(
                getParams().lifecycleHandle,
                AdObjectType.MOLOCO_REWARDED_MRAID_WEBVIEW,
                extractFrom,
                config.playerConfig().md ?: 6,
                reporter,
                RewardedMolocoAdapter::class.java,
                eventFunctionName,
                verifier?.params,
                resultCallback
            )
        )
    }

    override fun onAdActivityDisplayed(
        activity: Activity?
    ) {
        super.onAdActivityDisplayed(activity)
        activity?.let {
            // The second extraction from the activity runs only after loading found no data or no
            // WebView.
            if (status == VerificationStatus.WAIT_FOR_DIAGNOSING) {
                dispatchAdEvent(
                    extractFrom = it
                )
            }
            // Posted for every non-null activity whatever the status; a null activity gets only
            // the superclass call.
            eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    override fun releaseResources() {
        // Does nothing if createAdAdapter returned early or found no AdDataExtractor, because
        // adWrapper is then still null.
        adWrapper?.release()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return status
    }

    override fun onAdLoaded(data: Any?) {
        super.onAdLoaded(data)
        if (data != null) {
            dispatchAdEvent(
                extractFrom = data,
                eventFunctionName = "onAdLoaded"
            ) {
                // A null WebView result requests diagnosis, just as null loaded data does below.
                if (it == null) {
                    requestDiagnosis()
                }
            }
        } else {
            requestDiagnosis()
        }
    }

    override fun bindAd(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        // Leaves adWrapper unset when either argument is null, or when adHandle is not an
        // AdDataExtractor.
        if (adView == null || mediatorExtraData == null)
            return
        (getParams().adHandle as? AdDataExtractor)?.let { dataCollector ->
            if (dataCollector is AdDataExtractor) {
                adWrapper = MolocoRewardedAdWrapper(
                    adView,
                    features?.params?.displayActivityClassNameList,
                    AdFormat.REWARDED,
                    mediatorExtraData,
                    dataCollector,
                    eventDispatcher
                )
            }
        }
    }

}

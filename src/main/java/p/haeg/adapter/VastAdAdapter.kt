/*
 * Controls a rewarded Unity VAST ad. The companion builds the features manager and mute controller
 * that the base BlockableAdController receives, and init prepares the ad with a landing-page click
 * enricher. When the ad activity appears, it posts the player-data-ready event and starts web view
 * extraction from that activity. Both the fullscreen-duration timeout and destroy send
 * notifyShowComplete with the mediator unit id before the base handling runs.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class VastAdAdapter(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    createAdParams(adNetworkParams),
    false
), UnityAdsShowListener {

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            ClickUrlEnricher2("landing_page")
        )
    }

    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // The wrapper is built only when both arguments are non-null and the handle is
        // PlayableAdData; otherwise adapter keeps its earlier value.
        if (adObject != null && mediatorExtraData != null) {
            (getParams().adHandle as? PlayableAdData)?.let {
                adapter = RewardedAdWrapper(
                    adObject,
                    features?.params?.displayActivityClassNameList,
                    mediatorExtraData,
                    eventDispatcher,
                    it,
                    getParams().isReady()
                )
            }
        }
    }

    override fun onFullscreenDurationExceeded(durationMs: Long?) {
        onLimitTimeout(durationMs)
    }

    override fun onAdDisplayed(adInstance: Any?) {
        super.onAdDisplayed(adInstance)
    }

    /**
     * super here reaches the base handler, so the override above does not recurse; the completion
     * notice goes out before it.
     */
    fun onLimitTimeout(duration: Long?) {
        notifyShowComplete(getParams().mediatorExtraData.adUnitId)
        super.onFullscreenDurationExceeded(duration)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
        scheduleDisplayCallback(activity)
    }

    fun scheduleDisplayCallback(adInstance: Any?) {
        // A null activity skips extraction; otherwise the instance is the extraction source,
        // tagged as uncacheable, with onAdDisplayed as the reported function.
        if (adInstance == null) return
        webViewExtractor.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.UNCACHEABLE,
                from = adInstance,
                md = 0,
                jsWrapperFlow = adReporter,
                adNetworkClass = VastAdAdapter::class.java,
                functionName = "onAdDisplayed",
                params = adController?.params
            )
        )
    }

    override fun destroy() {
        notifyShowComplete(getParams().mediatorExtraData.adUnitId)
        super.destroy()
    }

    companion object {
        /**
         * Lives in the companion because it builds a superclass constructor argument, where
         * instance members can't yet be used; the unit id and mediation SDK come from the mediator
         * extra data.
         */
        fun createAdParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.UNITY,
                    displayActivityClassNameList = UnityClassNames.all(),
                    presentationAdFormat = AdFormat.REWARDED,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = createVideoParams(adNetworkParams)
                )
            )
        }

        /**
         * The player params get the Main and IO dispatchers, and the player config owner is set to
         * AD.
         */
        fun createVideoParams(adNetworkParams: AdParams): PlayerMuter {
            return UnityMuteController(
                PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.REWARDED,
                    AdDataType.VAST,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    null,
                    PlayerConfigOwner.AD,
                    null
                )
            )
        }
    }
}

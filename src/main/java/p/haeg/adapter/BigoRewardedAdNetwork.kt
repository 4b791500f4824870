/*
 * Controls a Bigo rewarded ad. It pulls the registered Bigo rewarded config into bigoRewardedAd,
 * initializes the ad, and starts a web-view extraction from the supplied object when the ad loads,
 * displays, or shows its activity. bindAd wraps the ad view in a BigoAdWrapper only when a view,
 * mediator data, an AdContentBase handle and the config are all present. The config is read again
 * from the registry each time the ad pauses.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BigoRewardedAdNetwork(adNetworkParams: AdParams) : AdBaseController(
    adNetworkParams,
    createParams(adNetworkParams), false,
) {

    /**
     * Holds the registered Bigo rewarded config: its wvConfig supplies the extraction search
     * depth, and bindAd builds no wrapper while it is null.
     */
    var bigoRewardedAd : BigoRewardedAd? = null

    fun loadRewardedAd() {
        // The plain cast throws if the registry returns anything other than a BigoRewardedAd,
        // including null.
        bigoRewardedAd = AdRegistry
            .get()
            .find(AdSdk.BIGO_ADS, AdFormat.REWARDED) as BigoRewardedAd
    }

    init {
        // The config is loaded before initAd, so it is already in place during initialization.
        loadRewardedAd()
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    fun notifyAdEvent(adObject: Any?, methodName: String) {
        // A null object starts no extraction. The search depth falls back to 7 when the config or
        // its web-view section is missing.
        adObject?.let {
            eventQueue.startExtraction(
                WebViewExtractorParams(
                    coroutineScope = getParams().lifecycleHandle,
                    reflectionId = AdObjectType.BIGO_REWARDED_WV,
                    from = adObject,
                    md = bigoRewardedAd?.wvConfig?.md ?: 7,
                    jsWrapperFlow = reporter,
                    adNetworkClass = this@BigoRewardedAdNetwork::class.java,
                    functionName = methodName,
                    params = verifier?.params?.also {
                        // The verifier params are tagged as MRAID before being handed over; with
                        // no verifier, params is null.
                        it.setDataType(AdDataType.MRAID)
                    },
                    resultCallback = {},
                )
            )
        }
    }

    override fun onAdActivityDisplayed(adActivityObject: Activity?) {
        super.onAdActivityDisplayed(adActivityObject)
        eventDispatcher.post(
            AdEvent.ON_AD_PLAYER_DATA_READY,
            adActivityObject,
        )
        // The method name passed along labels which event triggered the extraction.
        notifyAdEvent(adActivityObject, "onAdActivityDisplayed")
    }
    override fun onPauseAd() {
        super.onPauseAd()
        // Refreshes the config reference after the base pause handling.
        loadRewardedAd()
    }
    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        notifyAdEvent(adNetworkView, "onAdLoaded")
    }

    override fun displayAd(viewToDisplay: Any?) {
        super.displayAd(viewToDisplay)
        notifyAdEvent(viewToDisplay, "onAdDisplayed")
    }

    override fun bindAd(adView: Any?, mediatorExtraData: JsonSerializableExtra?) {
        if (adView != null &&  mediatorExtraData != null) {
            (getParams().adHandle as? AdContentBase<Any>)?.let { adContent ->
                bigoRewardedAd?.let {
                    // The config is only checked for presence here and is not passed to the
                    // wrapper.
                    adWrapper = BigoAdWrapper(
                        adView,
                        features?.params?.displayActivityClassNameList,
                        AdFormat.REWARDED,
                        mediatorExtraData,
                        adContent,
                        eventDispatcher
                    )
                }
            }
        }
    }


    companion object Factory {
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesConfig(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                AdSdk.BIGO_ADS,
                BigoInitHelper.getInitializer(),
                presentationAdFormat = AdFormat.REWARDED,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = createPlayerParams(adNetworkParams)
            )
        )

        /**
         * The player adapter is set for MRAID data and is named after its object type.
         */
        fun createPlayerParams(adNetworkParams: AdParams): BigoVideoAdapter = BigoVideoAdapter(
            playerParams = PlayerParams(
                adSdk = AdSdk.BIGO_ADS,
                adFormat = AdFormat.REWARDED,
                adDataType = AdDataType.MRAID,
                lifecycleHandle = adNetworkParams.lifecycleHandle,
                adObjectType = AdObjectType.BIGO_REWARDED_MEDIA,
                mainDispatcher = Dispatchers.Main,
                ioDispatcher = Dispatchers.IO,
                name = AdObjectType.BIGO_REWARDED_MEDIA.name,
                playerConfigOwner = PlayerConfigOwner.AD
            )
        )
    }
}

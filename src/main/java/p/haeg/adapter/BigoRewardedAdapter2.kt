/*
 * Controls Bigo rewarded ads. It builds a features manager and a VAST video player adapter before
 * the superclass is constructed, then looks up the registered Bigo rewarded ad and prepares the ad
 * during init. createAdAdapter wraps the view in a BigoAdWrapper. When the ad activity is
 * displayed, it posts a player-data-ready event and starts web-view extraction from that activity.
 * Each pause looks up the registered rewarded ad again.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

internal class BigoRewardedAdapter2(
    adNetworkParams: AdParams,
) : BlockableAdController(
    adNetworkParams,
    buildAdConfig(adNetworkParams),
    false,
) {
    /**
     * Holds the registry lookup result, whose wvConfig supplies the md value used for extraction.
     */
    private var rewardedAd: BigoRewardedAd? = null

    init {
        // The lookup must happen before prepareAd, because createAdAdapter only builds the wrapper
        // when rewardedAd is non-null.
        loadRewardedAd()
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
        )
    }

    private fun loadRewardedAd() {
        rewardedAd = AdRegistry.findAdapter(
            AdSdk.BIGO_ADS,
            AdFormat.REWARDED
        ) as BigoRewardedAd
    }

    override fun createAdAdapter(
        adView: Any?,
        mediatorExtraData: MediatorExtraData?,
    ) {
        // No wrapper is built without both a view and mediator data, or when the ad handle is not
        // an AdContentBase.
        if (adView == null || mediatorExtraData == null) return

        val adCallback = getParams().adHandle as? AdContentBase<Any> ?: return

        if (rewardedAd != null) {
            adapter = BigoAdWrapper(
                ad = adView,
                classNameList = features?.params?.displayActivityClassNameList,
                adFormat = AdFormat.REWARDED,
                mediatorExtraData = mediatorExtraData,
                extractor = adCallback,
                eventBus = eventDispatcher,
            )
        }
    }

    /**
     * The player-data event is posted before extraction starts and carries the displayed activity
     * as its payload.
     */
    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)

        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)

        reportAdDisplayed(activity)
    }

    /**
     * A null source skips extraction. md falls back to 13 when the rewarded ad or its web-view
     * config is absent, and apply sets dataType to VAST on the controller's own params object
     * before passing it along.
     */
    fun reportAdDisplayed(from: Any?) {
        if (from == null) return

        eventQueue.startExtraction(
            WebViewExtractorParams(
                coroutineScope = getParams().lifecycleHandle,
                reflectionId = AdObjectType.BIGO_REWARDED_WV,
                from = from,
                md = rewardedAd?.wvConfig?.md ?: 13,
                jsWrapperFlow = adReporter,
                adNetworkClass = BigoRewardedAdapter2::class.java,
                functionName = "onAdDisplayed",
                params = adController?.params?.apply { dataType = AdDataType.VAST },
            )
        )
    }

    private companion object {
        /**
         * Runs before the instance exists, so it can only use the constructor's parameters. The
         * display activity class names come from BigoInitHelper.getInitializer().
         */
        private fun buildAdConfig(adNetworkParams: AdParams) =
            AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BIGO_ADS,
                    displayActivityClassNameList = BigoInitHelper.getInitializer(),
                    presentationAdFormat = AdFormat.REWARDED,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = buildPlayerConfig(adNetworkParams),
                )
            )

        private fun buildPlayerConfig(adNetworkParams: AdParams) =
            BigoVideoAdapter(
                PlayerParams(
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.VAST,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = AdObjectType.BIGO_REWARDED_MEDIA,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = AdObjectType.BIGO_REWARDED_MEDIA.name,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
    }

    override fun getVerificationStatus(): VerificationStatus =
        VerificationStatus.DO_NOT_WAIT

    /**
     * Displaying goes straight to onAdDisplayed with the given view.
     */
    override fun displayAd(view: Any?) {
        onAdDisplayed(view)
    }

    /**
     * After the superclass handles the pause, the rewarded ad is looked up from the registry
     * again.
     */
    override fun onPauseAd() {
        super.onPauseAd()
        loadRewardedAd()
    }
}

package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import unnamed.AdParamsUtils
import unnamed.IoDispatchers
import unnamed.ListUtils
import unnamed.MainDispatchers

class YandexRewardedAdapter2(
    adParams: AdParams
) : BlockableAdController(
    adParams = adParams,
    extractorConfig = createExtractorConfig(adParams),
    handleAdClicks = false
) {
    /**
     * Null when the registry holds no rewarded ad for Yandex or holds one of another type.
     */
    private var yandexRewardedAd: YandexRewardedAd? = null

    init {
        // Must run before prepareAd so the rewarded ad is looked up before the adapter is
        // prepared.
        updateRewardedAd()
        prepareAd(adParams.getAdView(), adParams.getMediatorExtraData(), DataEnricher2())
    }

    private fun updateRewardedAd() {
        yandexRewardedAd =
            AdRegistry.getInstance().getRewardedAd(AdSdk.YANDEX, AdFormat.REWARDED) as? YandexRewardedAd
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // With no ad view or mediator data, or a handle that is not AdHandleRewarded, no adapter
        // is created and adapter keeps its prior value.
        if (adView != null && mediatorExtraData != null) {
            (params.getAdHandle() as? AdHandleRewarded)?.let {
                adapter = YandexAdWrapper(
                    adObject = adView,
                    playerViewCanonicalNames = features?.params?.displayActivityClassNameList,
                    format = AdFormat.REWARDED,
                    mediatorExtraData = mediatorExtraData,
                    specificAd = it,
                    eventBus = eventBus
                )
            }
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        // Base handling runs first; the event is posted only for a non-null activity.
        super.onAdActivityDisplayed(activity)
        activity?.let {
            eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    override fun reset() {
        super.reset()
        // Re-reads the registry after the base reset so the controller tracks the current rewarded
        // ad.
        updateRewardedAd()
    }

    /**
     * DO_NOT_WAIT is returned unconditionally for this format.
     */
    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun displayAd(view: Any?) {
        handleAdView(view)
    }

    companion object {
        private fun createExtractorConfig(adParams: AdParams) = AdFeaturesManager(
            FeaturesParams(
                eventBus = adParams.getEventBus(),
                lifecycleHandle = adParams.getLifecycleHandle(),
                sdk = AdSdk.YANDEX,
                displayActivityClassNameList = ListUtils.listOf("com.yandex.mobile.ads.common.AdActivity"),
                format = AdFormat.REWARDED,
                displayTypeList = AdParamsUtils.displayTypes(adParams),
                allowedMethodsList = adParams.getMediatorExtraData().allowedMethodsList,
                requestConfig = createRequestConfig(adParams),
            )
        )

        private fun createRequestConfig(adParams: AdParams) = ActivityPlayerViewFinder(
            PlayerParams(
                sdk = AdSdk.YANDEX,
                format = AdFormat.REWARDED,
                playerDataType = AdDataType.VAST,
                lifecycleHandle = adParams.getLifecycleHandle(),
                reflectionId = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK,
                extractorDispatcher = MainDispatchers.dispatcher,
                callbackDispatcher = IoDispatchers.dispatcher,
                audioTrackReflectionName = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK.name,
                playerConfigOwner = PlayerConfigOwner.AD,
            )
        )
    }
}

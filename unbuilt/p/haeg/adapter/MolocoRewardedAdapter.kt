package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import unnamed.ls6
import unnamed.tl1
import unnamed.zk3

/**
 * The final argument is passed as false to the base controller.
 */
class MolocoRewardedAdapter(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    createAdController(adNetworkParams), false
) {

    companion object MolocoFactory {
        /**
         * Builds the feature manager for Moloco rewarded ads, with the player volume adapter as
         * its controller.
         */
        fun createAdController(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    sdkPair = adNetworkParams.featureSdk,
                    adUnitId = adNetworkParams.adUnitId,
                    adSdk = AdSdk.MOLOCO,
                    eventBus = AdSdkHelper.getEventBusOrNull(),
                    adFormat = AdFormat.REWARDED,
                    ioDispatcher = ls6.d(adNetworkParams),
                    adUnitIdOrNull = adNetworkParams.eventBus.getAdUnitId(),
                    adController = createPlayerParams(adNetworkParams)
                )
            )
        }

        /**
         * The preference key comes from the template name, for example
         * "MOLOCO_REWARDED_EXOPLAYER_Pref_Key".
         */
        fun createPlayerParams(adNetworkParams: AdParams): ExoPlayerVolumeAdapter {
            return ExoPlayerVolumeAdapter(
                PlayerParams(
                    adSdk = AdSdk.MOLOCO,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.VAST,
                    adUnitId = adNetworkParams.adUnitId,
                    playerTemplate = PlayerTemplate.MOLOCO_REWARDED_EXOPLAYER,
                    mainDispatchers = tl1.a,
                    ioDispatchers = zk3.a,
                    prefKey = "${PlayerTemplate.MOLOCO_REWARDED_EXOPLAYER.name}_Pref_Key",
                    configOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

    private var molocoSdk: RewardedAdData2? = null

    /**
     * The SDK instance is looked up before setupAdapter runs, so it is available during setup.
     */
    init {
        refreshSdkInstance()
        setupAdapter(
            adNetworkParams.adObject,
            adNetworkParams.eventBus,
            null
        )
    }

    /**
     * Null when the registry has no Moloco rewarded adapter or it is of another type.
     */
    private fun refreshSdkInstance(){
        molocoSdk =  AdRegistry.getInstance().getAdapter(
            AdSdk.MOLOCO,
            AdFormat.REWARDED
        ) as? RewardedAdData2
    }


    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return

        // Without an AdContentBase handle, no adapter is created.
        val wrappedObj: AdContentBase<*> = getAdParams().adHandle as? AdContentBase<*> ?: return
        adapter = MediatorAdView(
            adObject = adView,
            displayActivityClassList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.REWARDED,
            mediatorExtraData = mediatorExtraData,
            data = wrappedObj,
            eventBus = eventBus
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Announces that player data can be collected once the ad activity is shown.
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun reinitialize() {
        super.reinitialize()
        // Looks up the registry adapter again so a changed registration takes effect.
        refreshSdkInstance()
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Verification result is never awaited for this ad.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun displayAd(view: Any?) {
        onAdViewDisplayed(view)
    }
}

/*
 * Builds the controller for Moloco rewarded ads. The companion creates a features manager whose
 * player muter is an ExoPlayer volume adapter set up for Moloco rewarded VAST content.
 * Construction looks up the Moloco rewarded entry in the registry and then prepares the ad with
 * the view and mediator data. createAdAdapter wraps the view in a MediatorAdView only when the
 * params' adHandle is an AdContentBase. Displaying the ad activity also posts a player-data-ready
 * event, each pause repeats the registry lookup, and verification never waits.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class MolocoRewardedAdapter(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    createAdController(adNetworkParams), false
) {

    /**
     * These builders are called in the superclass constructor arguments, before this instance is
     * initialised, so they use only the params passed in.
     */
    companion object MolocoFactory {
        fun createAdController(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.MOLOCO,
                    displayActivityClassNameList = MolocoInterstitialDefaults.instance.values(),
                    presentationAdFormat = AdFormat.REWARDED,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = createPlayerParams(adNetworkParams)
                )
            )
        }

        fun createPlayerParams(adNetworkParams: AdParams): ExoPlayerVolumeAdapter {
            return ExoPlayerVolumeAdapter(
                PlayerParams(
                    adSdk = AdSdk.MOLOCO,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.VAST,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = PlayerTemplate.MOLOCO_REWARDED_EXOPLAYER,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = "${PlayerTemplate.MOLOCO_REWARDED_EXOPLAYER.name}_Pref_Key",
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

    /**
     * Holds the registry's Moloco rewarded entry, or null when that entry is missing or not a
     * RewardedAdData2.
     */
    private var molocoSdk: RewardedAdData2? = null

    init {
        // The field initializer above runs before this block, so this lookup is not reset to null
        // afterwards.
        refreshSdkInstance()
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    private fun refreshSdkInstance(){
        molocoSdk =  AdRegistry.getInstance().getAdapter(
            AdSdk.MOLOCO,
            AdFormat.REWARDED
        ) as? RewardedAdData2
    }


    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both a view and mediator data are required; if either is missing, no adapter is created.
        if (adView == null || mediatorExtraData == null) return

        // If adHandle is not an AdContentBase, the method returns and leaves adapter unchanged.
        val wrappedObj: AdContentBase<Any> = getParams().adHandle as? AdContentBase<Any> ?: return
        adapter = MediatorAdView(
            ad = adView,
            classNameList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.REWARDED,
            mediatorExtraData = mediatorExtraData,
            extractor = wrappedObj,
            eventBus = eventDispatcher
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Posted after the base handling and carries the activity, which may be null.
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // Each pause replaces the earlier lookup, with null if the registry no longer has a
        // matching entry.
        refreshSdkInstance()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun displayAd(view: Any?) {
        onAdDisplayed(view)
    }
}

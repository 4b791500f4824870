/*
 * Sets up the BidMachine interstitial VAST controller. createFeatures configures the features
 * manager with the two VastActivity class names and a MediaPlayerTracker for the player; the init
 * block starts preparation, createAdAdapter builds the wrapper, and onAdActivityDisplayed passes
 * the shown activity on so the player can be found.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

/**
 * Interstitial BidMachine controller for VAST ads, as BidMachineRewardedAdNetwork is for rewarded
 * ones: the ad plays in BidMachine's VAST activity, whose media player is muted, and is wrapped
 * with the BidMachineAdData handle that BidMachineAdNetworkFactory set.
 */
internal class BidMachineVastAdapter(adNetworkParams: AdParams) :
    BlockableAdController(adNetworkParams, createFeatures(adNetworkParams), false) {

    init {
        // Runs after the superclass has received the features that createFeatures built as its
        // constructor argument.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * Builds the wrapper only when the view, the extra data and an AdContentBase handle are all
     * present; otherwise adapter is left unchanged.
     */
    override fun createAdAdapter(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // The cast to AdContentBase<Any> checks only the class, not its type argument.
        if (adObject == null || mediatorExtraData == null) return
        (getParams().adHandle as? AdContentBase<Any>)?.let { adContent ->
            adapter = RewardedAdWrapper4(
                adObject,
                features?.params?.displayActivityClassNameList,
                AdFormat.INTERSTITIAL,
                mediatorExtraData,
                adContent,
                eventDispatcher
            )
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        // super runs first, so the base controller handles the activity before the player event is
        // posted.
        super.onAdActivityDisplayed(activity)
        // The displayed activity is where the muter looks for the player.
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    companion object {
        /**
         * Both VastActivity class names are watched, so the ad is recognised whichever package the
         * SDK puts it in. The tracker works on the interstitial media player object type, takes
         * Dispatchers.Main and Dispatchers.IO, and reads its player config from the AD owner.
         */
        private fun createFeatures(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.BID_MACHINE,
                listOf(
                    "com.explorestack.iab.vast.activity.VastActivity",
                    "io.bidmachine.iab.vast.activity.VastActivity"
                ),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                MediaPlayerTracker(
                    PlayerParams(
                        AdSdk.BID_MACHINE,
                        AdFormat.INTERSTITIAL,
                        AdDataType.VAST,
                        adNetworkParams.lifecycleHandle,
                        AdObjectType.BID_MACHINE_INTERSTITIAL_MEDIA_PLAYER,
                        Dispatchers.Main,
                        Dispatchers.IO,
                        null,
                        PlayerConfigOwner.AD,
                        null
                    )
                )
            )
        )
    }
}

/*
 * Builds a blockable rewarded-ad controller for BidMachine. The companion factory assembles the
 * features manager, including a media-player tracker set up from the registered BidMachine
 * rewarded config, as a superclass constructor argument, so it exists before the init block runs.
 * The init block hands the ad view and mediator data to prepareAd. createAdAdapter builds the
 * rewarded wrapper only when both are present and the ad handle is an AdContentBase. When the ad
 * activity appears, the player data-ready event is posted on the shared event dispatcher after the
 * base handling.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BidMachineRewardedAdNetwork(adNetworkParams: AdParams) : BlockableAdController(
    adNetworkParams,
    createParams(adNetworkParams), false,
) {
    init {
        // The features manager from createParams already exists here, because it was built as a
        // constructor argument; the third argument to prepareAd is passed as null.
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: JsonSerializableExtra?) {
        // Without a view or mediator data, or when the ad handle is not an AdContentBase, adapter
        // is left unset.
        if (adView != null &&  mediatorExtraData != null) {
            (getParams().adHandle as? AdContentBase<Any>)?.let { adContent ->
                adapter = RewardedAdWrapper4(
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

    override fun onAdActivityDisplayed(adActivityObject: Activity?) {
        super.onAdActivityDisplayed(adActivityObject)
        // Posted after the base handling, so listeners receive the displayed activity as player
        // data.
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, adActivityObject)
    }

    override fun displayAd(view: Any?) {
        // This override only reports the view as displayed and does not call super.displayAd.
        onAdDisplayed(view)
    }

    companion object Factory {
        /**
         * The display activity names cover the VAST player activity under both package names;
         * createAdAdapter reads this list back from features.
         */
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager = AdFeaturesManager(
            FeaturesConfig(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.lifecycleHandle,
                adSdk = AdSdk.BID_MACHINE,
                displayActivityClassNameList = listOf(
                    "com.explorestack.iab.vast.activity.VastActivity",
                    "io.bidmachine.iab.vast.activity.VastActivity"
                ),
                presentationAdFormat = AdFormat.REWARDED,
                mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerMuter = createPlayerParams(adNetworkParams)
            )
        )

        fun createPlayerParams(adNetworkParams: AdParams): MediaPlayerTracker {

            // Looks up the registered BidMachine rewarded config; if it is not a
            // PlayerAdapterConfig or has no poller, pollerParams stays null and the tracker gets
            // no poller.
            val adConfig = AdRegistry
                .get()
                .find(AdSdk.BID_MACHINE, AdFormat.REWARDED)

            val playerPollerConfig = (adConfig as? PlayerAdapterConfig)?.getPlayerPoller()

            return MediaPlayerTracker(
                playerParams = PlayerParams(
                    adSdk = AdSdk.BID_MACHINE,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.VAST,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = AdObjectType.BID_MACHINE_REWARDED_MEDIA_PLAYER,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = null,
                    playerConfigOwner = PlayerConfigOwner.AD,
                    pollerParams = playerPollerConfig?.let {
                        // Poll timing comes straight from the poller config, and polling runs on
                        // the IO dispatcher within the ad's lifecycle scope.
                        PollerParams(
                            initialDelay = it.getInitialDelayMS(),
                            timeout = it.getTimeoutMS(),
                            delayMultiplier = it.getDelayMultiplier(),
                            scope = adNetworkParams.lifecycleHandle,
                            pollingDispatcher = Dispatchers.IO,
                            tag = "javaClassBm_Shared_Pref_key",
                            name = "javaClass"
                        )
                    }
                )
            )
        }
    }
}

/*
 * Controls Bigo interstitials on top of BlockableAdController. The companion builds the
 * AdFeaturesManager handed to the superclass, including a BigoVideoAdapter for VAST media. init
 * passes the ad view and mediator data to prepareAd. createAdAdapter wraps the view in a
 * BigoAdWrapper that shares the params' ad handle and the event dispatcher. Displayed activities
 * trigger a player-data event, and display is reported straight away.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class BigoInterstitialAdapter4(adNetworkParams: AdParams) : BlockableAdController(adNetworkParams, BigoAdFactory.createLoader(adNetworkParams),false) {

    /**
     * The companion is used in the supertype call because the loader must exist before the
     * instance does.
     */
    companion object BigoAdFactory {
        /**
         * Ties the features manager to the params' event bus, lifecycle scope and mediator unit,
         * with display activity names from BigoInitHelper.
         */
        private fun createLoader(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BIGO_ADS,
                    displayActivityClassNameList = BigoInitHelper.getInitializer(),
                    presentationAdFormat = AdFormat.INTERSTITIAL,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = createVastData(adNetworkParams)
                )
            )
        }

        /**
         * The player is fixed to Bigo, interstitial and VAST data. It uses the Main and IO
         * dispatchers, and its name equals its object type's name.
         */
        private fun createVastData(adNetworkParams: AdParams) = BigoVideoAdapter(
            PlayerParams(
                adSdk = AdSdk.BIGO_ADS,
                adFormat = AdFormat.INTERSTITIAL,
                adDataType = AdDataType.VAST,
                lifecycleHandle = adNetworkParams.lifecycleHandle,
                adObjectType = AdObjectType.BIGO_INTERSTITIAL_MEDIA,
                mainDispatcher = Dispatchers.Main,
                ioDispatcher = Dispatchers.IO,
                name = AdObjectType.BIGO_INTERSTITIAL_MEDIA.name,
                playerConfigOwner = PlayerConfigOwner.AD
            )
        )
    }

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    /**
     * If the view, the extra data or an AdContentBase handle is missing, adapter is left
     * unchanged.
     */
    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView != null && mediatorExtraData != null) {
            (getParams().adHandle as? AdContentBase<Any>)?.let { adHandle ->
                val displayNamesList = features?.params?.displayActivityClassNameList
                adapter = BigoAdWrapper(
                    adView, displayNamesList,
                    AdFormat.INTERSTITIAL, mediatorExtraData, adHandle, eventDispatcher
                )
            }
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Runs after the superclass handling, so listeners get the player-data event with the same
        // activity.
        eventDispatcher.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }
    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT


    override fun displayAd(view: Any?) {
        // No own display work: the call is forwarded directly to onAdDisplayed.
        onAdDisplayed(view)
    }
}

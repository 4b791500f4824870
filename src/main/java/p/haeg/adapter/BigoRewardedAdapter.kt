/*
 * Adapts a BIGO_ADS rewarded ad to the shared base adapter. The companion builds a features
 * manager and a video player adapter before the instance exists, and construction then runs
 * prepareAd with the params' view and mediator data. createAdAdapter wraps the view in a
 * BigoAdWrapper when the params' ad handle is an AdContentBase. Ad data is read from that handle,
 * not from the method arguments, and displayAd only reports the ad as displayed.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class BigoRewardedAdapter(
    adNetworkParams: AdParams
) : BaseAdNetworkAdapter(
    adNetworkParams, createConfig(adNetworkParams), false
) {

    companion object {
        /**
         * Its result goes to the superclass constructor, so it runs before the instance exists and
         * can use only the params argument.
         */
        private fun createConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BIGO_ADS,
                    displayActivityClassNameList = BigoInitHelper.getInitializer(),
                    presentationAdFormat = AdFormat.REWARDED,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = createPlayerConfig(adNetworkParams)
                )
            )
        }

        private fun createPlayerConfig(
            adNetworkParams: AdParams
        ): BigoVideoAdapter {
            // One object type supplies both the player's type and its name, which keeps the two in
            // step.
            val objectType = AdObjectType.BIGO_REWARDED_MEDIA
            return BigoVideoAdapter(
                PlayerParams(
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdDataType.JSON,
                    lifecycleHandle = adNetworkParams.lifecycleHandle,
                    adObjectType = objectType,
                    mainDispatcher = Dispatchers.Main,
                    ioDispatcher = Dispatchers.IO,
                    name = objectType.name,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Both a view and mediator data are required; if either is null, no wrapper is assigned.
        adView ?: return
        mediatorExtraData ?: return
        (adParams.adHandle as? AdContentBase<Any>)?.let { ad ->
            adWrapper = BigoAdWrapper(
                ad = adView,
                classNameList = features?.params?.displayActivityClassNameList,
                adFormat = AdFormat.REWARDED,
                mediatorExtraData = mediatorExtraData,
                extractor = ad,
                eventBus = eventBus
            )
        }
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // After the base handling, posts ON_AD_PLAYER_DATA_READY with the displayed activity,
        // which may be null.
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun extractJson(data: Any): JSONObject? {
        // Ignores data and returns the ad handle's data only when it is a JSONObject; otherwise it
        // returns null.
        return adParams.adHandle?.getData() as? JSONObject
    }

    override fun resolveView(view: Any?): Any? {
        // Always null, so no view is resolved.
        return null
    }

    override fun resolveAdContent(adView: Any?, adContent: String?): Any? {
        // Both arguments are ignored; the content is whatever the ad handle holds.
        return adParams.adHandle?.getData()
    }

    override fun displayAd(adView: Any?) {
        onAdDisplayed(adView)
    }
}

/*
 * Adapts an AdSdk.BIGO_ADS interstitial to BaseAdNetworkAdapter. The companion builds the features
 * manager, with a BigoVideoAdapter as player muter, and hands it to the superclass constructor;
 * init then calls prepareAd. createAdAdapter wraps the view in a BigoAdWrapper fed by the
 * AdContentBase in adParams.adHandle and the shared eventBus, and the JSON and content lookups
 * read that handle's data.
 */
package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

internal class BigoInterstitialAdapter2(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, createAdConfig(adNetworkParams), false) {

    init {
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        // The wrapper is built only when both inputs are present and the handle is an
        // AdContentBase; otherwise adWrapper is left as it was.
        val contentCache = adParams.adHandle as? AdContentBase<Any> ?: return
        adWrapper = BigoAdWrapper(
            ad = adView,
            classNameList = features?.params?.displayActivityClassNameList,
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            extractor = contentCache,
            eventBus = eventBus
        )
    }

    override fun extractJson(data: Any): JSONObject? {
        // The data argument is ignored, and a handle result that is not a JSONObject yields null.
        return adParams.adHandle?.getData() as? JSONObject
    }

    override fun resolveView(view: Any?): Any? {
        return null
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    /**
     * view and adContent are ignored, and unlike extractJson the handle's data is returned without
     * a cast.
     */
    override fun resolveAdContent(view: Any?, adContent: String?): Any? {
        return adParams.adHandle?.let {
            it.getData()
        }
    }

    override fun displayAd(view: Any?) {
        onAdDisplayed(view)
    }

    companion object {

        /**
         * Lives in the companion because it is evaluated as a superclass constructor argument,
         * before the instance exists.
         */
        private fun createAdConfig(params: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = params.eventBus,
                    coroutineScope = params.lifecycleHandle,
                    adSdk = AdSdk.BIGO_ADS,
                    displayActivityClassNameList = BigoInitHelper.getInitializer(),
                    presentationAdFormat = AdFormat.INTERSTITIAL,
                    mediationSdk = params.mediatorExtraData.mediationSdk,
                    adUnitId = params.mediatorExtraData.adUnitId,
                    playerMuter = createMediaConfig(params),
                )
            )
        }

        fun createMediaConfig(params: AdParams): BigoVideoAdapter {
            return BigoVideoAdapter(
                PlayerParams(
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdDataType.JSON,
                    lifecycleHandle = params.lifecycleHandle,
                    adObjectType = AdObjectType.BIGO_INTERSTITIAL_MEDIA,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    AdObjectType.BIGO_INTERSTITIAL_MEDIA.name,
                    PlayerConfigOwner.AD,
                )
            )
        }
    }
}

package p.haeg.adapter

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import unnamed.AdParamsMapper
import unnamed.BigoPlayerFilter
import unnamed.BigoPlayerResolver

internal class BigoInterstitialAdapter2(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, createAdConfig(adNetworkParams), false) {

    init {
        // The view is attached once at construction time.
        setupAdView(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun attachAdView(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both the view and mediator data no wrapper is made, and adWrapper keeps its old
        // value.
        if (adView == null || mediatorExtraData == null) return
        // The wrapper needs the content cache as an AdContentBase; any other extractor type leaves
        // the view unattached.
        val contentCache = dataManager().extractor() as? AdContentBase<*> ?: return
        adWrapper = BigoAdWrapper(
            adView = adView,
            displayedActivityNames = featuresManager()?.params?.displayActivityClassNameList,
            adFormat = AdFormat.INTERSTITIAL,
            mediatorExtraData = mediatorExtraData,
            adCache = contentCache,
            eventDispatcher = eventDispatcher()
        )
    }

    override fun extractJson(data: Any): JSONObject? {
        return dataManager().extractor()?.data as? JSONObject
    }

    override fun getAdViewFor(view: Any?): Any? {
        return null
    }

    override fun onActivityShown(activity: Activity?) {
        super.onActivityShown(activity)
        // Posted after the base handling so listeners receive the activity as the
        // player-data-ready event.
        eventDispatcher().post(AdEvent.ON_AD_PLAYER_DATA_READY, activity)
    }

    override fun getAdContent(view: Any?, adContent: String?): Any? {
        return dataManager().extractor()?.let {
            it.data
        }
    }

    override fun dismissView(view: Any?) {
        detachView(view)
    }

    companion object {

        /**
         * Runs before the instance exists because its result goes to the superclass constructor,
         * so it may only read params.
         */
        private fun createAdConfig(params: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventDispatcher = params.eventBus,
                    lifecycleHandle = params.lifecycleHandle,
                    adNetwork = AdSdk.BIGO_ADS,
                    sdkVersion = BigoInitHelper.getSdkVersion(),
                    adFormat = AdFormat.INTERSTITIAL,
                    networkData = AdParamsMapper.toNetworkData(params),
                    configData = params.mediatorExtraData.configData,
                    mediaData = createMediaConfig(params),
                )
            )
        }

        /**
         * The interstitial media object type also supplies its name as the player key, so the two
         * stay in step.
         */
        fun createMediaConfig(params: AdParams): BigoVideoAdapter {
            return BigoVideoAdapter(
                PlayerParams(
                    adSdk = AdSdk.BIGO_ADS,
                    adFormat = AdFormat.INTERSTITIAL,
                    dataType = AdDataType.JSON,
                    lifeCycleHandle = params.lifecycleHandle,
                    adObjectType = AdObjectType.BIGO_INTERSTITIAL_MEDIA,
                    BigoPlayerResolver,
                    BigoPlayerFilter,
                    AdObjectType.BIGO_INTERSTITIAL_MEDIA.name,
                    PlayerConfigOwner.AD,
                )
            )
        }
    }
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import unnamed.ls6
import unnamed.ot1

/**
 * Banner adapter for Vungle working at SDK level; landing-page click URLs are enriched on the ad
 * view.
 */
class VungleBannerAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(
        adNetworkParams, createParams(adNetworkParams), isSdkLevel = true
    ) {

    init {
        addEnricher(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            ClickUrlEnricher2("landingPage")
        )
    }

    override fun handleMediatorData(b: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without mediator extra data, or an adHandle that is not AdContentBase, no data holder is
        // created.
        mediatorExtraData ?: return

        val adHandle = (params().adHandle) as? AdContentBase ?: return
        AdJsonUtils.runSafely {
            adDataHolder = VungleAdapter(
                b,
                null,
                params().mediatorExtraData,
                AdFormat.BANNER,
                adHandle,
                params().eventBus
            )
        }
    }

    override fun getAdJsonData(data: Any): JSONObject? {
        // Forwards the holder's callback to the controller before returning data, so it is
        // registered whenever JSON is read.
        adDataHolder?.callback?.let {
            adController?.setCallback(it)
        }

        // Returns null unless the handle's data is already a JSONObject.
        return adDataHolder?.adHandle?.data as? JSONObject
    }

    override fun getAdView(view: Any?): Void? = null

    override fun extractAdContent(view: Any?, adContent: String?): Any? {
        // The content comes from the stored handle; the view and adContent arguments are not used.
        return params().adHandle?.data
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
    }

    companion object {
        /**
         * Built in the companion because it is needed in the superclass constructor call, before
         * the instance exists.
         */
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                    params = FeaturesParams(
                            eventBus = adNetworkParams.eventBus,
                            lifecycleHandle = adNetworkParams.lifecycleHandle,
                            sdk = AdSdk.VUNGLE,
                            screenshotProvider = ot1.a,
                            adFormat = AdFormat.BANNER,
                            adViewGroupProvider = ls6.d(adNetworkParams),
                            originalAdListener = adNetworkParams.mediatorExtraData.getOriginalListener(),
                            eventListener = EmptyAdEventListener()
                    )
            )
        }
    }
}

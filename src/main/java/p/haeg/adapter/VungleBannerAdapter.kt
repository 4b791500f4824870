/*
 * A banner adapter for the VUNGLE SDK. The companion builds the feature manager for the base
 * constructor. init then calls prepareAd with a ClickUrlEnricher2 keyed by "landingPage". JSON and
 * ad content are read from adParams.adHandle rather than from the method arguments.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class VungleBannerAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(
        adNetworkParams, createParams(adNetworkParams), true
    ) {

    init {
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            ClickUrlEnricher2("landingPage")
        )
    }

    /**
     * There are three early exits: no mediator extra data, an adHandle that is not an
     * AdContentBase, or a null b. In each case adController is left unchanged.
     */
    override fun createAdAdapter(b: Any?, mediatorExtraData: MediatorExtraData?) {
        mediatorExtraData ?: return

        // as? yields null instead of throwing when adHandle has another type; the Any type
        // argument is unchecked.
        val adHandle = (adParams.adHandle) as? AdContentBase<Any> ?: return
        AdJsonUtils.runSafely {
            adController = MediatedAdBlocker(
                b ?: return@runSafely,
                null,
                AdFormat.BANNER,
                adParams.mediatorExtraData,
                adHandle,
                adParams.eventBus
            )
        }
    }

    /**
     * The data argument is ignored. As a side effect, the verifier's callback is set to the
     * handle's ad format whenever both exist.
     */
    override fun extractJson(data: Any): JSONObject? {
        adParams.adHandle?.adFormat?.let {
            verifier?.setCallback(it)
        }

        return adParams.adHandle?.getData() as? JSONObject
    }

    /**
     * Always returns null.
     */
    override fun resolveView(view: Any?): Void? = null

    override fun resolveAdContent(view: Any?, adContent: String?): Any? {
        return adParams.adHandle?.getData()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
    }

    companion object {
        /**
         * Lives in the companion because it is called in the super constructor call, before the
         * instance exists. The display activity list is empty and the muter is an
         * EmptyAdEventListener.
         */
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                    featuresParams = FeaturesParams(
                            eventBus = adNetworkParams.eventBus,
                            coroutineScope = adNetworkParams.lifecycleHandle,
                            adSdk = AdSdk.VUNGLE,
                            displayActivityClassNameList = emptyList(),
                            presentationAdFormat = AdFormat.BANNER,
                            mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                            adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                            playerMuter = EmptyAdEventListener()
                    )
            )
        }
    }
}

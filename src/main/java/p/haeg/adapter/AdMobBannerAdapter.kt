/*
 * Adapts an AdMob banner to the shared network adapter base. The companion builds the banner
 * features manager passed to the base constructor, and init fetches the registered AdMob banner
 * bridge and then calls prepareAd with the view and mediator data. createAdAdapter builds a banner
 * controller from the view, mediator data and ad handle. extractJson hands the controller's format
 * type to the verifier before reading the tracker data.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

internal class AdMobBannerAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(
        adNetworkParams,
        Factory.createAdBanner(adNetworkParams),
        providerAdObjectProvided = true
    ) {

    private var banner: AdMobBannerBridge? = null

    init {
        loadBannerAdapter()
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without mediator data no controller is created here.
        if(mediatorExtraData == null) {
            return
        }
        try {
            // The cast of adHandle to AdContentBase throws for other handle types, and that
            // exception is logged instead of propagated.
            adController = AdMobBannerController(
                adView, mediatorExtraData, adParams.shown,
                adParams.adHandle as AdContentBase<*>,
            )
        } catch (e: Exception) {
            ExceptionLogger.log(e)
        }

    }

    override fun resolveView(view: Any?): Any? {
        // This always returns null, and resolveAdContent ignores both of its arguments and returns
        // the handle's data.
        return null
    }

    override fun resolveAdContent(view: Any?, adMarkup: String?): Any? {
        return adParams.adHandle?.getData()
    }

    override fun extractJson(data: Any): JSONObject? {
        (adController as? AdMobBannerController)?.adFormatType?.let { verifier?.setCallback(it) }
        return adController?.getTracker()?.getData() as? JSONObject
    }

    private fun loadBannerAdapter() {
        // The cast is unchecked, so this throws if the registry entry is not an AdMobBannerBridge.
        banner = AdRegistry.getInstance().getAdapter(AdSdk.ADMOB, AdFormat.BANNER) as AdMobBannerBridge
    }

    override fun reload() {
        // The base state is reloaded first, and then the bridge is fetched again from the
        // registry.
        super.reload()
        loadBannerAdapter()
    }

    companion object Factory {
        private fun createAdBanner(adNetworkParams: AdParams): AdFeaturesManager =
            AdFeaturesManager(
                FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.ADMOB,
                    FeatureConst.DEFAULT_ID,
                    AdFormat.BANNER,
                    ParamsMapper.mapParams(adNetworkParams),
                    adNetworkParams.mediatorExtraData.adUnitId,
                    EmptyAdEventListener()
                )
            )
    }
}

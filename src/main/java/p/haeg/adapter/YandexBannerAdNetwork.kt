/*
 * Adapts a Yandex banner to the shared adapter base. It is built with an AdFeaturesManager for
 * YANDEX and BANNER and an empty display activity list. Each instance fetches its own
 * YandexBannerConfig from AdRegistry before prepareAd, and again on reload. createAdAdapter wraps
 * the banner in a YandexAdWrapper, whose tracker data is what extractJson returns.
 * resolveAdContent ignores both arguments and returns the ad handle's data.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class YandexBannerAdNetwork(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, createAdConfig(adNetworkParams), true) {

    private var yandexBannerAd: YandexBannerConfig? = null

    init {
        initBanner()
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    companion object {
        /**
         * Unlike the Vungle adapter, the unit ID here comes from adUnitId, not mediationAdUnitId.
         */
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.YANDEX,
                    displayActivityClassNameList = emptyList(),
                    presentationAdFormat = AdFormat.BANNER,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = EmptyAdListener()
                )
            )
        }
    }

    fun initBanner() {
        // as? leaves null when the registry has no banner config or one of another type.
        yandexBannerAd = AdRegistry.getInstance().getConfig(AdSdk.YANDEX, AdFormat.BANNER) as? YandexBannerConfig
    }

    override fun extractJson(data: Any): JSONObject? {
        return adController?.getTracker()?.getData() as? JSONObject
    }

    override fun resolveView(view: Any?): Any? = null
    override fun reload() {
        super.reload()
        initBanner()
    }

    override fun resolveAdContent(
        view: Any?,
        adContent: String?
    ) = adParams.adHandle?.getData()

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without a view or mediator data the existing adController is kept.
        if (adView == null || mediatorExtraData == null) return
        // If the handle is missing or isn't an AdContentBase, the as? ?: return exits before a
        // wrapper is built.
        adController = YandexAdWrapper(
            ad = adView,
            classNameList = null,
            adFormat = AdFormat.BANNER,
            mediatorExtraData = mediatorExtraData,
            extractor = adParams.adHandle as? AdContentBase<Any> ?: return,
            eventBus = eventBus
        )
    }
}

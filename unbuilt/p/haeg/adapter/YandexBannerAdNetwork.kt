package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import unnamed.resolveAdUnitId

/**
 * Passes true to the base adapter, where the Vungle adapter passes false.
 */
class YandexBannerAdNetwork(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, createAdConfig(adNetworkParams), true) {

    private var yandexBannerAd: YandexBannerConfig? = null

    init {
        // Reads the config before tracking starts in the next line.
        initBanner()
        setupTracking(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    companion object {
        fun createAdConfig(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    lifecycle = adNetworkParams.lifecycleHandle,
                    sdkType = AdSdk.YANDEX,
                    displayActivityClassNames = emptyList(),
                    adFormat = AdFormat.BANNER,
                    adUnitId = adNetworkParams.resolveAdUnitId(),
                    mediatedUnitId = adNetworkParams.mediatorExtraData.mediationAdUnitId,
                    adListener = EmptyAdListener()
                )
            )
        }
    }

    fun initBanner() {
        // A config of any other type leaves the field null.
        yandexBannerAd = AdRegistry.getInstance().getConfig(AdSdk.YANDEX, AdFormat.BANNER) as? YandexBannerConfig
    }

    override fun getAdData(data: Any): JSONObject? {
        return adController?.getTracker()?.getData() as? JSONObject
    }

    override fun getCachedView(view: Any?): Any? = null
    override fun reset() {
        super.reset()
        initBanner()
    }

    override fun resolveAdContent(
        view: Any?,
        adContent: String?
    ) = adParams.getAdHandle()?.getData()

    override fun loadAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adView == null || mediatorExtraData == null) return
        adController = YandexAdWrapper(
            adObject = adView,
            yandexBannerAd = null,
            adFormat = AdFormat.BANNER,
            mediatorExtraData = mediatorExtraData,
            adContentBase = adParams.getAdHandle() as? AdContentBase ?: return,
            eventBus = eventBus
        )
    }
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

import org.json.JSONObject

import unnamed.connectedToMediation

class YandexInterstitialAdapter(adNetworkParams: AdParams) : BaseAdNetworkAdapter(
    adNetworkParams,
    createParams(adNetworkParams),
    false,
) {

    /**
     * Filled from the shared registry and read again after each reload, so it may be null whenever
     * no Yandex interstitial is registered.
     */
    var yandexAdapter: InterstitialAdDataHolder? = null

    init {
        // Loads the registry object before prepareAd runs, so adapter creation already sees the
        // current holder.
        loadYandexAdapter()
        prepareAd(
            adNetworkParams.getAdView(),
            adNetworkParams.getMediatorExtraData(),
            null,
        )
    }

    fun loadYandexAdapter() {
        yandexAdapter = AdRegistry.getInstance().getAdObject(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as? InterstitialAdDataHolder
    }

    companion object {
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                params = FeaturesParams(
                    adNetworkParams.getEventBus(),
                    adNetworkParams.getLifecycleHandle(),
                    AdSdk.YANDEX,
                    activityClassNamesList = listOf("com.yandex.mobile.ads.common.AdActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.connectedToMediation(),
                    adNetworkParams.getMediatorExtraData().getMediator(),
                    activityContextProvider = EmptyAdEventListener()
                ),
            )
        }
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adView ?: return
        mediatorExtraData ?: return
        // Gives up without creating an adapter unless the stored ad handle is an AdContentBase.
        adapter = YandexAdWrapper(
            adView,
            getAdFeatures()?.getParams()?.getDisplayActivityClassNameList(),
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            adNetworkParams.getAdHandle() as? AdContentBase ?: return,
            getEventBus()
        )
    }

    /**
     * This adapter supplies no view data; its data comes from the tracker in getJsonData and
     * parseVastContent.
     */
    override fun getViewData(view: Any?): Any? {
        return null
    }

    override fun getJsonData(data: Any): JSONObject? {
        return adapter?.getTracker()?.getData() as? JSONObject
    }

    override fun reload() {
        // The registry object is fetched again after the base reload, so the holder matches the
        // reloaded ad.
        super.reload()
        loadYandexAdapter()
    }

    override fun parseVastContent(adView: Any?, adContent: String?): Any? {
        // Throws if no adapter has been created yet, because both lines unwrap it with !!.
        adapter!!.getTracker()?.trackAdView(WeakReference(adView))
        return adapter!!.getTracker()?.getData()
    }

    override fun displayAd(adView: Any?) {
        trackImpression(adView)
    }
}

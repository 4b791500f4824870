/*
 * Controller for Yandex interstitials, with features fixed to the Yandex SDK, the interstitial
 * format and Yandex's AdActivity. On construction and on each reload it looks up the registered
 * Yandex interstitial holder. createAdAdapter wraps the ad view together with the loader stored in
 * adHandle, and ad content and JSON are read from that wrapper's tracker.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

import org.json.JSONObject

class YandexInterstitialAdapter(adNetworkParams: AdParams) : BaseAdNetworkAdapter(
    adNetworkParams,
    createParams(adNetworkParams),
    false,
) {

    /**
     * Declared before the init block, so its null initializer runs first and does not erase the
     * value that loadYandexAdapter sets.
     */
    var yandexAdapter: InterstitialAdDataHolder? = null

    init {
        loadYandexAdapter()
        prepareAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
        )
    }

    fun loadYandexAdapter() {
        // Null when nothing is registered or the object is not an InterstitialAdDataHolder.
        yandexAdapter = AdRegistry.getInstance().getAdObject(AdSdk.YANDEX, AdFormat.INTERSTITIAL) as? InterstitialAdDataHolder
    }

    companion object {
        fun createParams(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                featuresParams = FeaturesParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.lifecycleHandle,
                    AdSdk.YANDEX,
                    listOf("com.yandex.mobile.ads.common.AdActivity"),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediationSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    EmptyAdEventListener()
                ),
            )
        }
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        adView ?: return
        mediatorExtraData ?: return
        // Skipped unless adHandle is an AdContentBase; the generic argument is not checked at
        // runtime.
        adController = YandexAdWrapper(
            adView,
            features?.params?.displayActivityClassNameList,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            adParams.adHandle as? AdContentBase<Any> ?: return,
            eventBus
        )
    }

    override fun resolveView(view: Any?): Any? {
        return null
    }

    override fun extractJson(data: Any): JSONObject? {
        return adController?.getTracker()?.getData() as? JSONObject
    }

    override fun reload() {
        super.reload()
        loadYandexAdapter()
    }

    override fun resolveAdContent(adView: Any?, adContent: String?): Any? {
        // Needs adController to have been set by createAdAdapter; otherwise the !! throws
        // NullPointerException.
        adController!!.getTracker()?.setAdView(WeakReference(adView))
        return adController!!.getTracker()?.getData()
    }

    override fun displayAd(adView: Any?) {
        super.displayAd(adView)
    }
}

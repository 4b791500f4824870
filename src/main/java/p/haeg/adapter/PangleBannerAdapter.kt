/*
 * Adapts a Pangle banner to the base network adapter. The companion builds a banner
 * AdFeaturesManager with a JSON custom video player config for the superclass constructor, and
 * init loads the banner config before calling prepareAd. resolveAdContent hands the banner's
 * WebView to the reporter, extractJson returns the controller's JSON ad data, and loads of unified
 * video ads also post player-data-ready.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class PangleBannerAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, create(adNetworkParams), true) {

    companion object PangleFactory {
        private fun create(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.PANGLE,
                    displayActivityClassNameList = emptyList(),
                    presentationAdFormat = AdFormat.BANNER,
                    mediationSdk = adNetworkParams.mediatorExtraData.mediationSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerMuter = createCustomPlayerParams(adNetworkParams)
                )
            )
        }
        fun createCustomPlayerParams(adNetworkParams: AdParams): CustomPlayerConfig {
            return CustomPlayerConfig(
                PlayerParams(
                    AdSdk.PANGLE,
                    AdFormat.BANNER,
                    AdDataType.JSON,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.PANGLE_JSON_BANNER_CUSTOM_VIDEO_PLAYER,
                    Dispatchers.Main,
                    Dispatchers.IO,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }
    /**
     * Must stay above the init block: Kotlin runs property initializers and init blocks in text
     * order, so if placed below it this null would overwrite the config just loaded.
     */
    private var pangleAdapter: BannerConfig2? = null

    init {
        loadPangleAdapter()
        prepareAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdAdapter(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (mediatorExtraData == null) return
        // A controller exists only when a banner config was loaded. It is built as
        // NATIVE_BANNER_AD, while isUnifiedVideoAd compares its type against
        // UNIFIED_NATIVE_AD_WITH_VIDEO.
        adController = if (pangleAdapter != null) {
            PangleMediatorData(mediatorExtraData, AdType2.NATIVE_BANNER_AD, AdFormat.BANNER, PangleAdDataParser(), null, eventBus)
        } else null
    }

    override fun reload() {
        // Re-reads the banner config after the base reload, keeping it in step with the registry.
        super.reload()
        loadPangleAdapter()
    }


    private fun isUnifiedVideoAd(): Boolean {
        return (adController as? PangleMediatorData)?.adType == AdType2.UNIFIED_NATIVE_AD_WITH_VIDEO
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        if (isUnifiedVideoAd()) {
            eventBus.post(AdEvent.ON_AD_PLAYER_DATA_READY, adNetworkView)
        }
    }

    private fun loadPangleAdapter() {
        pangleAdapter = AdRegistry.getInstance().getConfig(AdSdk.PANGLE, AdFormat.BANNER) as BannerConfig2
    }

    override fun resolveAdContent(adView: Any?, platformType: String?): Any? {
        if (adView == null) return null
        // Without the PAGBannerAd class the reporter is left untouched. Otherwise the reporter
        // gets the banner's WebView, or null when adView is not a PAGBannerAd, and adView is
        // returned as is either way.
        if (!ClassChecker.isClassPresent("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return adView
        val pangleExtractedBanner = adView as? PAGBannerAd
        val extractedBannerView = pangleExtractedBanner?.let {
            // Tries a direct WebView conversion of bannerView first, then a reflective search
            // guided by the config's webView jsonMD.
            WebViewProvider.toWebView(pangleExtractedBanner.bannerView) ?: ReflectionUtils.findInstance(
                type = AdObjectType.PANGLE_JSON_BANNER_WEBVIEW,
                resultClass = WebView::class.java,
                rootInstance = pangleExtractedBanner.bannerView,
                vastMD = pangleAdapter?.webView?.jsonMD
            )
        }
        reporter.setWebView(extractedBannerView)
        return adView
    }

    /**
     * Hands the controller's ad type to the verifier before reading. Returns null when there is no
     * PangleMediatorData controller or when its data is not a JSONObject.
     */
    override fun extractJson(data: Any): JSONObject? {
        (adController as? PangleMediatorData)?.adType?.let { verifier?.setCallback(it) }
        return (adController as? PangleMediatorData)?.adData?.getData() as? JSONObject
    }

    override fun resolveView(adView: Any?): Any? = null
}

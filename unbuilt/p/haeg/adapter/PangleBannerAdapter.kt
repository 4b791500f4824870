package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import org.json.JSONObject
import unnamed.ActivityNames
import unnamed.IoDispatchers
import unnamed.MainDispatchers
import unnamed.SdkResolver

class PangleBannerAdapter(adNetworkParams: AdParams) :
    BaseAdNetworkAdapter(adNetworkParams, create(adNetworkParams), true) {

    companion object PangleFactory {
        private fun create(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScopeHolder = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.PANGLE,
                    activityController = ActivityNames.DEFAULT,
                    adFormat = AdFormat.BANNER,
                    resolved = SdkResolver.resolve(adNetworkParams),
                    validUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    adEventListener = createCustomPlayerParams(adNetworkParams)
                )
            )
        }
        /**
         * The player reads JSON banner data, with the main and IO dispatchers for its work, and is
         * owned by the ad.
         */
        fun createCustomPlayerParams(adNetworkParams: AdParams): CustomPlayerConfig {
            return CustomPlayerConfig(
                PlayerParams(
                    AdSdk.PANGLE,
                    AdFormat.BANNER,
                    AdDataType.JSON,
                    adNetworkParams.lifecycleHandle,
                    AdObjectType.PANGLE_JSON_BANNER_CUSTOM_VIDEO_PLAYER,
                    MainDispatchers,
                    IoDispatchers,
                    null,
                    PlayerConfigOwner.AD
                )
            )
        }
    }
    private var pangleAdapter: BannerConfig2? = null

    init {
        // The config has to load before loadAd, because createBannerAd builds the data holder only
        // when pangleAdapter is not null.
        loadPangleAdapter()
        loadAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null)
    }

    override fun createBannerAd(adView: Any?, mediatorExtraData: MediatorExtraData?) {
        if (mediatorExtraData == null) return
        // With no banner config, the holder is set to null and not left as it was.
        adDataHolder = if (pangleAdapter != null) {
            PangleMediatorData(mediatorExtraData, AdType2.NATIVE_BANNER_AD, AdFormat.BANNER, PangleAdDataParser(), null, eventsBridge)
        } else null
    }

    override fun refreshAdapter() {
        super.refreshAdapter()
        // The config is reloaded after the base refresh, so later banners use the registry's
        // current entry.
        loadPangleAdapter()
    }


    private fun isUnifiedVideoAd(): Boolean {
        return adDataHolder?.adType == AdType2.UNIFIED_NATIVE_AD_WITH_VIDEO
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        // Player data is posted only for unified native video ads, after the base class has
        // handled the load.
        if (isUnifiedVideoAd()) {
            eventsBridge.post(AdEvent.ON_AD_PLAYER_DATA_READY, adNetworkView)
        }
    }

    private fun loadPangleAdapter() {
        // The cast assumes the registry holds a BannerConfig2 for Pangle banners.
        pangleAdapter = AdRegistry.getInstance().getConfig(AdSdk.PANGLE, AdFormat.BANNER) as BannerConfig2
    }

    override fun wrapBannerView(adView: Any?, platformType: String?): Any? {
        if (adView == null) return null
        // Without the Pangle banner class the view is returned untouched, and no WebView is
        // attached.
        if (!ClassChecker.isClassPresent("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return adView
        val pangleExtractedBanner = adView as? PAGBannerAd
        val extractedBannerView = pangleExtractedBanner?.let {
            // A WebView found directly is preferred; otherwise the banner view is wrapped with the
            // configured JSON metadata.
            WebViewProvider.toWebView(pangleExtractedBanner.bannerView) ?: ReflectionUtils.wrap(
                type = AdObjectType.PANGLE_JSON_BANNER_WEBVIEW,
                classNameName = WebView::class.java,
                originalObject = pangleExtractedBanner.bannerView,
                genericDetails = pangleAdapter?.webView?.jsonMD
            )
        }
        // This runs even when the view is not a PAGBannerAd; the extracted view is then null.
        coroutineScopeHolder.attachWebView(extractedBannerView)
        return adView
    }

    override fun extractJsonData(data: Any): JSONObject? {
        // The callback is set from the holder's ad type before the JSON data is read from its
        // verification status.
        adDataHolder?.adType?.let { adController?.setCallback(it) }
        // The result is null when there is no holder or when its data is not a JSONObject.
        return adDataHolder?.verificationStatus?.data as? JSONObject
    }

    override fun resolveView(adView: Any?): Any? = null
}

/*
 * Adapts a Bigo Ads banner to AdBaseController: it fetches the Bigo banner mediator config, wraps
 * each bound ad view in a BigoAdWrapper, and after load looks for the banner's WebView to hand to
 * the reporter. The feature manager passed to the base class is built in the companion because it
 * must exist before the instance does.
 */
package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class BigoBannerAdapter2(adNetworkParams: AdParams): AdBaseController(
    adNetworkParams,
    createWrapper(adNetworkParams) ,
    false
){

    private var bannerAd: BannerMediatorConfig? = null

    init {
        initBannerAd()
        initAd(adNetworkParams.adView, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun initBannerAd() {
        // The unchecked cast throws if the Bigo banner config is missing or of another type, and
        // since init calls this, construction fails.
        bannerAd = ConfigProvider.getInstance().getMediatorConfig(AdSdk.BIGO_ADS, AdFormat.BANNER) as BannerMediatorConfig
    }

    override fun bindAd(adNetworkView: Any?, extractedMediatorExtraData: MediatorExtraData?) {
        // Without both a view and extra data, or without a loaded config, adWrapper is left as it
        // was.
        if (adNetworkView == null || extractedMediatorExtraData == null) return
        bannerAd?.let { adAdapter ->
            adWrapper = BigoAdWrapper(
                adNetworkView,
                null,
                AdFormat.BANNER,
                extractedMediatorExtraData,
                RewardedAdData4(
                    AdFormat.BANNER,
                    adAdapter,
                    RefIdParams(AdObjectType.BIGO_BANNER_DATA)
                ),
                eventDispatcher
            )
        }
    }

    override fun onPauseAd() {
        super.onPauseAd()
        // The config is fetched again after pausing, so later bindAd and onAdLoaded calls see the
        // current one.
        initBannerAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        ReflectionUtils.findObject(AdObjectType.BIGO_BANNER_WV, WebView::class.java, adNetworkView, bannerAd?.mediatorObject?.md, ::onWebViewReady)
    }

    private fun onWebViewReady(webView: WebView?) {
        reporter.setWebView(webView)
    }

    companion object Factory {
        fun createWrapper(adNetworkParams: AdParams): AdFeaturesManager {
            return AdFeaturesManager(
                FeaturesParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.lifecycleHandle,
                    adSdk = AdSdk.BIGO_ADS,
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

/*
 * Wires a banner ad into the shared ad controller: init looks up the banner adapter from the
 * registry and then starts ad setup. bindAd wraps the ad view and ad data for event dispatch, and
 * after a load the adapter's details guide a reflective search for the ad's WebView, which goes to
 * the reporter.
 */
package p.haeg.adapter

import android.webkit.WebView

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat


class PrebidBannerAdapter2(adNetworkParams: AdParams) :
    AdBaseController(
        adNetworkParams, AdFeaturesManager(
            FeaturesParams(
                adNetworkParams.eventBus,
                adNetworkParams.lifecycleHandle,
                AdSdk.PREBID,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediationSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                EmptyAdEventListener()
            )
        ),
        false
    ) {
    @JvmField
    internal var bannerAd: BannerAdapter? = null

    init {
        // Runs before initAd so the adapter is already set if setup triggers any callback that
        // reads it.
        initBannerAd()
        initAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorExtraData,
            null,
            HtmlFileUrlEnricher()
        )
    }

    fun initBannerAd() {
        // The registry entry must be a BannerAdapter; a null or other result makes the cast throw.
        bannerAd =
            AdRegistry.getInstance().getAdapter(AdSdk.PREBID, AdFormat.BANNER) as BannerAdapter
    }

    override fun bindAd(adNetworkView: Any?, mediatorExtraData: MediatorExtraData?) {
        adWrapper = PrebidAdWrapper(
            PrebidInAppBidding(adNetworkView),
            null,
            adNetworkParams.adHandle as PrebidAdData,
            mediatorExtraData,
            null,
            eventDispatcher
        )
    }

    override fun onPauseAd() {
        initBannerAd()
    }

    override fun onAdLoaded(adNetworkView: Any?) {
        super.onAdLoaded(adNetworkView)
        val details =
            bannerAd?.getDetails() ?: return
        ReflectionUtils.invokeMethod(
            ReflectionTarget.PREBID_BANNER_MRAID_WEBVIEW,
            WebView::class.java,
            adNetworkView,
            details.md
        ) { webView -> reporter.onWebViewFound(webView) }
    }
}

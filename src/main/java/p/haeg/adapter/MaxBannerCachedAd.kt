package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an AppLovin banner (of [adSdk]'s banner for a subclass); a banner shows in no
 * activity of its own.
 */
open class MaxBannerCachedAd(adNetworkParams: AdParams, adSdk: AdSdk = AdSdk.APPLOVIN) :
    MediatedContentController(adNetworkParams, adSdk, emptyList(), AdFormat.BANNER, false) {

    /**
     * The creative shows in a WebView in the banner's view, which the reporter follows once
     * found, as AdMob's banner controller does.
     */
    override fun onAdLoaded(adData: Any?) {
        // The base handling runs first; with no adapter, the WebView lookup is given a null
        // container.
        super.onAdLoaded(adData)
        adReporter.setWebView(WebViewProvider.findWebView(adapter?.container))
    }
}

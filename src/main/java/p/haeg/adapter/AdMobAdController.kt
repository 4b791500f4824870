package p.haeg.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an AdMob rewarded ad, whatever the type of the content that AdMobRewardedAdapterFactory found.
 */
internal class AdMobAdController(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.ADMOB, listOf("com.google.android.gms.ads.AdActivity"), AdFormat.REWARDED, false) {

    /**
     * The creative shows in the loaded ad's WebView, which the reporter follows once found (as deep
     * as the rewarded config's "wv" says), as AdMob's interstitial controller does.
     */
    override fun onAdLoaded(adData: Any?) {
        // The parent handles the load before the WebView is searched.
        super.onAdLoaded(adData)
        // A registry entry that is missing or of another type gives a null depth, which is passed
        // on as it is.
        val md = (AdRegistry.getConfig(AdSdk.ADMOB, AdFormat.REWARDED) as? AdMobAdapter)?.webViewDetails?.getActualMd(adapter?.sdkType, AdFormat.REWARDED)
        ReflectionUtils.extractWithCallback(WebView::class.java, adData, md) { adReporter.onWebViewFound(it) }
    }
}

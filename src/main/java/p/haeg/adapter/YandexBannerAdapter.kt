/*
 * Finds the Yandex BannerAdView inside a mediated ad view, falling back to the view itself, and
 * builds cached adapters through AdNetworkFactory. The mediation SDK decides the path: MAX first
 * runs the Yandex config loader, AdMob and GAM search directly, and any other SDK gets the view
 * untouched. No listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.banner.BannerAdView

internal class YandexBannerAdapter(private val params: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = params

    override fun createListener() = null

    override fun loadAdObject(): Any? {
        return when (params.mediatorExtraData.sdk) {
            AdSdk.MAX -> loadMaxAd()
            AdSdk.ADMOB, AdSdk.GAM -> loadYandexBanner()
            else -> params.adView
        }
    }

    override fun createCachedAd(): AdapterInterface {
        return AdNetworkFactory().createAdapter(params)
    }

    private fun loadMaxAd(): Any? {
        YandexConfigLoader.configure(params)
        return loadYandexBanner()
    }

    private fun loadYandexBanner(): Any? {
        // Without the Yandex banner class this returns null, whereas a search that finds nothing
        // returns the ad view.
        if (!ClassChecker.isClassAvailable("com.yandex.mobile.ads.banner.BannerAdView")) return null
        return TypedObjectFinder.findTypedInstance(
            valueTypes = BannerAdView::class.java,
            rootObject = params.adView,
            adObjectType = AdObjectType.YANDEX_BANNER_STRUCTURE_DATA,
            methodDetails = (AdRegistry.getInstance()
                .getAdNetworkConfig(AdSdk.YANDEX, AdFormat.BANNER) as YandexAdConfig).bannerDetails().md
        ) ?: params.adView
    }
}

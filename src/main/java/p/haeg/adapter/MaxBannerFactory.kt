/*
 * Supplies AdCacheHolder with a banner ad object and its cached wrapper. loadAdObject uses the
 * AppLovinAdView found by reflection when mediation is AdSdk.MAX and the raw view otherwise.
 * createCachedAd first stores a VastAdIdentifier tracking the view in adNetworkParams.adHandle,
 * then builds MaxBannerCachedAd from those same params.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView
import java.lang.ref.WeakReference

class MaxBannerFactory(
    private val adNetworkParams: AdParams,
) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> createAppLovinBanner()
            else -> adNetworkParams.adView
        }
    }

    /**
     * The controller wraps the banner with the AppLovin content handle made here, as the AppLovin
     * interstitial's adapter makes it (the ad's JSON, as deep as the config's "obj" depth).
     */
    override fun createCachedAd(): MaxBannerCachedAd {
        val md = (AdRegistry.getConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as AppLovinBannerConfig).adConfig.md
        // The handle is set on the shared params before MaxBannerCachedAd receives them, so the
        // cached ad is built with it in place.
        adNetworkParams.adHandle = VastAdIdentifier(md).apply { trackAdView(WeakReference(adNetworkParams.adView)) }
        return MaxBannerCachedAd(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    fun createAppLovinBanner(): Any? {
        // When the AppLovin view class is absent this returns null, so under MAX the caller gets
        // null rather than the raw view.
        return if (ClassChecker.isClassAvailable("com.applovin.adview.AppLovinAdView")) {
            val adRegistry = AdRegistry.getInstance()
            val configWrapper = adRegistry.getConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as AppLovinBannerConfig
            ReflectionUtils.extractObject(
                AdObjectType.APPLOVIN_BANNER_OBJECT,
                AppLovinAdView::class.java,
                adNetworkParams.adView,
                configWrapper.adConfig.md
            )
        } else {
            null
        }
    }
}

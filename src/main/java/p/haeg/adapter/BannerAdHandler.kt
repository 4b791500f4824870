/*
 * Gives a banner cache holder a PangleBannerAdapter and picks which object to track based on the
 * mediation SDK. For AdMob or GAM, and for MAX, it searches the ad view by reflection for a
 * PAGBannerAd, using a lookup value from the registry's Pangle banner config. For any other
 * mediator it uses the ad view itself.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd

internal class BannerAdHandler(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams() = adNetworkParams

    override fun createCachedAd(): PangleBannerAdapter = PangleBannerAdapter(adNetworkParams)

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? = run {
        if (adNetworkParams.mediatorExtraData.getMediationSdk() == AdSdk.ADMOB || adNetworkParams.mediatorExtraData.getMediationSdk() == AdSdk.GAM) {
            getAdMobBannerAd()
        } else if (adNetworkParams.mediatorExtraData.getMediationSdk() == AdSdk.MAX) {
            getMaxBannerAd()
        } else {
            adNetworkParams.adView
        }
    }

    private fun getAdMobBannerAd(): Any? {
        // The class check comes first, so PAGBannerAd::class.java is evaluated only when the
        // Pangle class can be found; otherwise no ad object is returned.
        if (!ClassChecker.isClassAvailable("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return null
        return ReflectionUtils.findObject(
            PAGBannerAd::class.java,
            adNetworkParams.adView,
            pangleBannerSdk.googleObject.md,
        )
    }

    /**
     * Same search as the AdMob path, but it uses the MAX entry of the Pangle banner config.
     */
    private fun getMaxBannerAd(): Any? {
        if (!ClassChecker.isClassAvailable("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return null
        return ReflectionUtils.findObject(
            PAGBannerAd::class.java,
            adNetworkParams.adView,
            pangleBannerSdk.maxObject.md,
        )
    }

    /**
     * The config is fetched again on every access; a null or differently typed registry entry
     * makes the cast throw.
     */
    private val pangleBannerSdk: BannerConfig2
        get() = AdRegistry.getInstance().getConfig(AdSdk.PANGLE, AdFormat.BANNER) as BannerConfig2

}

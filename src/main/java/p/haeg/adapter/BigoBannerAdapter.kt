/*
 * Supplies the Bigo banner object for caching, choosing how to find it from
 * mediatorExtraData.mediationSdk. Under MAX it initializes Bigo and resolves BannerAd directly
 * from the ad view. Under AdMob or GAM it first resolves a CustomEventAdapter and then the
 * BannerAd inside it. Under any other SDK it returns the ad view itself. Search depths come from
 * the BIGO_ADS banner BannerMediatorConfig. createCachedAd builds a BigoBannerAdapter2 on the same
 * params, and no listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter
import sg.bigo.ads.api.BannerAd

internal class BigoBannerAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    public override fun loadAdObject(): Any? {

        return when (getAdNetworkParams().mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> getBigoBannerAd()
            AdSdk.ADMOB, AdSdk.GAM -> getBigoMediatorAd()
            else -> getAdNetworkParams().adView
        }
    }

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun createCachedAd(): BigoBannerAdapter2 {
        return BigoBannerAdapter2(adNetworkParams)
    }

    override fun createListener(): Nothing? {
        return null
    }

    private fun getBigoMediatorAd(): Any? {

        if (!ClassChecker.isClassAvailable("sg.bigo.ads.api.BannerAd")) {
            ErrorReporter.warn("Bigo class [sg.bigo.ads.api.BannerAd] does not exists, please check!")
            return null
        } else {
            return getBigoAdConfig().run {
                // The mediator depth and the banner depth are separate config values; a null
                // adapter result skips the second step.
                ReflectionUtils.resolve(AdObjectType.BIGO_MEDIATOR_OBJECT, CustomEventAdapter::class.java, getAdNetworkParams().adView, mediatorObject.md)?.let {
                    ReflectionUtils.resolve(AdObjectType.BIGO_BANNER_OBJECT, BannerAd::class.java, it, getObjConfig().md)
                }
            }
        }
    }

    private fun getBigoBannerAd(): Any? {
        // Initialization runs even when BannerAd is absent, because the class check comes after
        // it.
        BigoInitHelper.initialize(getAdNetworkParams())
        return if (!ClassChecker.isClassAvailable("sg.bigo.ads.api.BannerAd")) {
            null
        } else {
            ReflectionUtils.resolve(AdObjectType.BIGO_BANNER_OBJECT, BannerAd::class.java, getAdNetworkParams().adView,getBigoAdConfig().getObjConfig().md)
        }
    }

    private fun getBigoAdConfig(): BannerMediatorConfig {
        // The !! throws NullPointerException when no BIGO_ADS banner config is registered, and a
        // config of another type throws ClassCastException.
        return (AdRegistry.getInstance().getAdapterConfig(AdSdk.BIGO_ADS,AdFormat.BANNER) as BannerMediatorConfig?)!!
    }
}

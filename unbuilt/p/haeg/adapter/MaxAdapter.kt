package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

internal class MaxAdapter(adNetworkParams: AdNetworkParams) :
    AdCacheHolder() {
    override val adNetworkParams: AdNetworkParams = adNetworkParams

    override val listener: Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.adInfo.mediationSdk) {
            AdSdk.MAX -> {
                resolveMaxAdObject()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun createCachedAd(): CachedAd {
        return MintegralBannerFactory().createBannerHolder(adNetworkParams)
    }

    /**
     * Records whether AppLovin reports the view as native, then hands back the view itself.
     */
    private fun resolveMaxAdObject(): Any? {
        adNetworkParams.setAdData(AppLovinHelper.instance.isNativeAd(adNetworkParams.adView))
        return adNetworkParams.adView
    }
}

/*
 * Returns the ad view for every SDK. For MAX it first stores in shown whether AppLovinHelper sees
 * the view as a native ad. Cached ads come from a Mintegral banner factory fed the same params.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

internal class MaxAdapter(private val adNetworkParams: AdNetworkParams) :
    AdCacheHolder() {
    override fun getAdNetworkParams(): AdNetworkParams = adNetworkParams

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediationSdk) {
            AdSdk.MAX -> {
                resolveMaxAdObject()
            }
            else -> {
                adNetworkParams.adView
            }
        }
    }

    override fun createCachedAd(): CachedAd {
        return MintegralBannerFactory().createAdapter(adNetworkParams)
    }

    private fun resolveMaxAdObject(): Any? {
        adNetworkParams.shown = AppLovinHelper.isNativeAd(adNetworkParams.adView)
        return adNetworkParams.adView
    }
}

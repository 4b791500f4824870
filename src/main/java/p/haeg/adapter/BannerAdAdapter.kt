/*
 * Supplies the banner ad object for the cache holder, choosing by the mediation SDK in the params.
 * For MAX it first records the bid response on the shared params, for ADMOB and GAM it searches
 * the view for the Vungle banner, and for any other SDK it returns the view itself. Cached ads
 * come from AdapterSelector, and no listener is created.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.vungle.ads.BaseAd

class BannerAdAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams {
        return adNetworkParams
    }

    override fun loadAdObject(): Any? {
        return when (getAdNetworkParams().mediatorExtraData.adSdk) {
            AdSdk.MAX -> loadMaxBanner()
            AdSdk.ADMOB, AdSdk.GAM -> getVungleBannerAd()
            else -> getAdNetworkParams().adView
        }
    }

    override fun createCachedAd(): AdListener2 {
        return AdapterSelector().createAdapter(getAdNetworkParams())
    }

    override fun createListener(): AdapterState? {
        return null
    }

    private fun getVungleBannerAd(): BaseAd? {
        return VungleAdFinder.find(
            adNetworkParams.adView,
            adFormat = AdFormat.BANNER,
            objectType = AdObjectType.VUNGLE_BANNER_OBJECT
        )
    }

    /**
     * Sets the mediator flag and adData from the extracted bid response, or clears both when none
     * is found, so data from an earlier load is not kept. In both cases the Vungle banner lookup
     * follows.
     */
    private fun loadMaxBanner(): Any? {
        MaxBidDataExtractor.getBidResponse(adNetworkParams.adView)?.let {
            adNetworkParams.setMediatorFlag(true)
            adNetworkParams.adData = it
        } ?: run {
            adNetworkParams.setMediatorFlag(false)
            adNetworkParams.adData = null
        }
        return getVungleBannerAd()
    }
}

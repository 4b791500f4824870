package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds the OpenWrap (PubMatic) interstitial ad of a mediation: the ad object is the mediation's ad view, and its
 * controller is OpenWrapAdapter, with the content of the ad's OpenWrap bid as the params' ad handle (as
 * PubMaticAdapterFactory gives a banner's). No listener is made.
 */
internal class PubMaticInterstitialAdapter(private val adNetworkParams: AdParams) : AdCacheHolder() {

    override fun getAdNetworkParams(): AdParams = adNetworkParams

    override fun createCachedAd(): AdListener2? {
        adNetworkParams.adHandle = PubMaticBidData(AdFormat.INTERSTITIAL).apply { parseBid(WeakReference(adNetworkParams.adView)) }
        return OpenWrapAdapter(adNetworkParams)
    }

    override fun createListener(): Nothing? = null

    override fun loadAdObject(): Any? {
        if (adNetworkParams.mediatorExtraData.mediationSdk == AdSdk.MAX) recordMaxBidResponse()
        return adNetworkParams.adView
    }

    /**
     * Under MAX the ad's bid response is the ad's data: found, it marks the params as mediated and
     * is kept; missing, both are cleared so no older data is used.
     */
    private fun recordMaxBidResponse() {
        val bidResponse = AppLovinHelper.getBidResponse(adNetworkParams.adView)
        adNetworkParams.setMediatorFlag(bidResponse != null)
        adNetworkParams.adData = bidResponse
    }
}

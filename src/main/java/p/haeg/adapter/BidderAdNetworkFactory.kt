/*
 * Turns bidding ad params into a Prebid interstitial adapter, and returns null when the params
 * carry no bidding data or no ad view can be found.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

internal class BidderAdNetworkFactory(private val bidderUuid: String) : AdNetworkFactory3 {

    override fun createAdapter(adParams: AdParams): AdListener2? {
        adParams.inAppBidding ?: return null

        val adView: Any? = AdViewProvider.getAdView(adParams)
        adView ?: return null

        return BidderAdapter(adParams, bidderUuid).also { bidderAdNetwork ->
            adParams.adHandle = bidderAdNetwork
            bidderAdNetwork.setAdView(WeakReference<Any>(adView))
        }.run {
            // The BidderAdapter stays reachable through adParams.adHandle. Here it only decides
            // whether the VAST adapter or the plain adapter is returned.
            if (isVastType()) PrebidInterstitialVastAdapter(adParams)
            else PrebidInterstitialAdapter2(adParams)
        }
    }
}

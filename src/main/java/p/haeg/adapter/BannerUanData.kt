package p.haeg.adapter

import java.lang.ref.WeakReference

/**
 * Makes the controller of a Prebid banner that Ad Manager mediates, for the bidder of the given
 * id: null unless the request carries bidding data and an ad view is found. The bid is loaded
 * first, since whether it is VAST picks the controller.
 */
internal class BannerUanData(private val bidderUuid: String) : AdNetworkFactory3 {

    override fun createAdapter(adNetworkParams: AdParams): AdListener2? {
        // Without bidding data, no controller is made.
        adNetworkParams.inAppBidding ?: return null
        val adView = AdViewProvider.getAdView(adNetworkParams) ?: return null
        val bidder = BidderAdapter(adNetworkParams, bidderUuid)
        // The bidder is on the params before either controller is built from them.
        adNetworkParams.adHandle = bidder
        bidder.setAdView(WeakReference(adView))
        // The bidder is given the ad view before it is asked whether the bid is VAST.
        return if (bidder.isVastType()) PrebidBannerAdapter6(adNetworkParams) else PrebidBannerAdapter5(adNetworkParams)
    }
}

/*
 * Builds a bidder-backed adapter only when the params carry in-app bidding data and an ad view can
 * be found; otherwise it returns null.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

internal class BidderAdapterProvider(private val bidderUuid: String) : AdNetworkFactory3 {

    override fun createAdapter(adNetworkParams: AdParams): AdapterInterface? {
        val bidding = adNetworkParams.inAppBidding
        if (bidding == null) {
            return null
        }

        val view = AdViewProvider.findAdView(adNetworkParams) ?: return null

        val bidderAdapter = BidderAdapter(adNetworkParams, bidderUuid)
        // The bidder adapter is stored on the params as the ad handle, and the returned wrapper is
        // built from the same params object.
        adNetworkParams.adHandle = bidderAdapter
        bidderAdapter.setAdView(WeakReference(view))

        return BidderWrapperAdapter(adNetworkParams)
    }
}

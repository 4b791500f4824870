/*
 * Hands each ad view passed to setAdView to prebid response processing under this bidder's UUID,
 * dropping any exception it throws.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

class BidderAdapter(
    adnetworkParams: AdParams,
    private val bidderUUID: String
) : AdViewBase(adnetworkParams) {

    override fun setAdView(adView: WeakReference<Any>) {
        try {
            processPrebidResponse(adView, bidderUUID)
        } catch (e: Exception) {
            //ignore
        }
    }
}

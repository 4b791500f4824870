/*
 * Passes the ad view to the base class's prebid processing with an empty string, and discards any
 * Exception it throws.
 */
package p.haeg.adapter

import java.lang.ref.WeakReference

internal class ViewTrackingAdapter(adNetworkParams: AdParams) : AdViewBase(adNetworkParams) {

    override fun setAdView(adView: WeakReference<Any>) {
        try {
            processPrebidResponse(adView, "")
        } catch (e: Exception) {
        }
    }
}

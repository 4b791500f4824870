package p.haeg.adapter

import java.lang.ref.WeakReference

/**
 * The bid of a Prebid ad that the Prebid SDK renders itself (banner view, rewarded ad): read from
 * the network response held in the ad, the first bid whose targeting is complete.
 */
internal class AdViewChecker(adNetworkParams: AdParams) : AdViewBase(adNetworkParams) {

    /** The ad whose bid isAdViewReady reads. */
    var adViewRef: WeakReference<Any>? = null

    override fun setAdView(adView: WeakReference<Any>) {
        // Kept before the read, so a later isAdViewReady reads again even when this read throws.
        adViewRef = adView
        // A malformed response leaves the bid unread; loading the ad goes on.
        try {
            processPrebidResponse(adView, "")
        } catch (e: Exception) {
        }
    }

    /**
     * Reads the bid of the ad in adViewRef and tells whether it is a video (VAST) bid, which the
     * factories give the video controller.
     */
    fun isAdViewReady(): Boolean {
        // Reads the bid anew on each call, so a bid that arrived after setAdView is still seen.
        adViewRef?.let { setAdView(it) }
        return isVastType()
    }
}

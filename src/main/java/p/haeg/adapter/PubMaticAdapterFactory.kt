package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Makes the controller of a PubMatic (OpenWrap) banner. The content is read from the OpenWrap bid
 * of the ad object (the banner, or under MAX the bid event found in it) and is the params' ad
 * handle.
 */
class PubMaticAdapterFactory {
    fun create(adNetworkParams: AdParams): AdListener2 {
        val bidData = PubMaticBidData(AdFormat.BANNER).apply {
            parseBid(WeakReference(adNetworkParams.adView))
        }
        adNetworkParams.adHandle = bidData
        return PubmaticBannerAdapter(adNetworkParams)
    }
}

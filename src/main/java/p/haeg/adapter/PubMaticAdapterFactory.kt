package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import com.pubmatic.sdk.openwrap.core.POBBidEvent
import java.lang.ref.WeakReference

/**
 * Makes the controller of a PubMatic (OpenWrap) banner. The content is read from the OpenWrap bid
 * of the ad object (the banner, or under MAX the bid event found in it) and is the params' ad
 * handle.
 */
class PubMaticAdapterFactory {
    fun create(adNetworkParams: AdParams): AdListener2 {
        // The handle is set before PubmaticBannerAdapter is built, so the params it gets already
        // carry it.
        adNetworkParams.adHandle = bidContent(adNetworkParams.adView, AdFormat.BANNER)
        return PubmaticBannerAdapter(adNetworkParams)
    }

    /**
     * bidContent is shared with the PubMatic interstitial and rewarded holders.
     */
    companion object {
        /**
         * The content of an OpenWrap ad's bid event; where there is none (a MAX ad that carries no
         * bid event), the handed-over content handler, so that the controller builds and checks the
         * ad's WebView when it shows.
         */
        fun bidContent(bidEvent: Any?, adFormat: AdFormat): AdContentBase<Any> =
            (bidEvent as? POBBidEvent)?.let { PubMaticBidData(adFormat).apply { parseBid(WeakReference(it)) } }
                ?: NoOpAdHandler(adFormat)
    }
}

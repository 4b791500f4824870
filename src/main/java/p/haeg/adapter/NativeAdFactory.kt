package p.haeg.adapter

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * Builds the adapter of a native ad that came through in-app bidding; null when the ad carries no
 * bidding data or no bidder to build it for.
 */
interface NativeAdFactory {
    /**
     * The signature allows a null inAppBidding or bidderID; for those the contract is a null
     * result.
     */
    fun buildNativeAd(
        adObject: Any?,
        inAppBidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData,
        nativeFormatClass: AdType2,
        bidderID: String?,
    ): AdapterState?
}

/*
 * Builds the native-ad adapter state for an in-app bidding ad. It pairs a Prebid native extractor
 * with a Prebid ad wrapper whose data extractor is a BidderAdapter keyed by the bidder ID. It
 * returns null when either the bidding info or the bidder ID is missing.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class NativeAdWrapperFactory : NativeAdFactory {
    override fun buildNativeAd(
        adObject: Any?,
        inAppBidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData,
        nativeFormatClass: AdType2,
        bidderID: String?
    ): AdapterState? {
        if (inAppBidding == null) return null
        if (bidderID == null) return null
        // The params get a fresh verification tracker and an event bus on the shared coroutine
        // scope, while the wrapper itself gets no event bus.
        val adParams = AdParams(
            eventsBridge = AdVerificationTracker(),
            mediatorExtraData = mediatorExtraData,
            loadedAd = adObject,
            eventBus = EventBus(CoroutineScopes.getScope()),
            inAppBidding = inAppBidding
        )
        return AdapterState(
            PrebidNativeExtractor(),
            PrebidAdWrapper(
                inAppBidding = inAppBidding,
                classNameList = null,
                dataExtractor = BidderAdapter(
                    adnetworkParams = adParams,
                    bidderUUID = bidderID
                ),
                mediatorExtraData = mediatorExtraData,
                nativeFormatClass = nativeFormatClass,
                eventBus = null
            )
        )
    }
}

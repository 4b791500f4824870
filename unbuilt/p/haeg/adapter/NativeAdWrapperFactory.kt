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
        // Without bidding data or a bidder ID there is nothing to build, so the result is null.
        if (inAppBidding == null) return null
        if (bidderID == null) return null
        val adParams = AdParams(
            tracker = AdVerificationTracker(),
            mediatorExtraData = mediatorExtraData,
            adView = adObject,
            eventsBus = EventBus(CoroutineScopes.getScope()),
            inAppBidding = inAppBidding
        )
        return AdapterState(
            status = AdapterStatus(),
            wrapper = PrebidAdWrapper(
                inAppBidding = inAppBidding,
                adapter = null,
                adapterNative = BidderAdapter(
                    adNetworkParams = adParams,
                    bidderId = bidderID
                ),
                mediatorExtraData = mediatorExtraData,
                nativeFormatClass = nativeFormatClass,
                aliveChecker = null
            )
        )
    }
}

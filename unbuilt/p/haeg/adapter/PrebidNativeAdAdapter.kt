package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeAdAdapter(mediationParams: MediationParams) : BaseAdLoader<PrebidNativeAd>(mediationParams) {

    override fun getNativeAdData(): Any? = null

    /**
     * Bidding data is attached only when the provider's handle is a BidderAdapter; otherwise
     * hbData is null.
     */
    override fun createMediationData(
        nativeAd: PrebidNativeAd,
        extractedData: JSONObject?
    ): AdRequest2 {
        val mediationData = AdRequest2(
            adUnitId = adUnitId,
            adNetwork = adProvider.adSdk
        )

        mediationData.hbData = (adProvider.adHandle as? BidderAdapter)?.biddingData

        return mediationData
    }

    override fun renderAd(nativeAd: PrebidNativeAd) {
        // The network starts as GAM and is replaced below by the wrapper's SDK when a listener
        // state exists.
        val mediatorExtraData = MediatorExtraData(
            adNetwork = AdSdk.GAM,
            networkView = nativeAd,
            adType = AdFormat.NATIVE,
            adUnitId = adUnitId
        )

        val adParams = AdParams(
            tracker = AdVerificationTracker(),
            mediatorExtraData = mediatorExtraData,
            adView = nativeAd,
            eventsBus = EventBus(CoroutineScopes.getScope()),
            inAppBidding = bidding
        )

        NativeAdNetworkWrapper(
            adNetworkParams = adParams,
            adapterState = AdapterState(
                status = AdapterStatus(),
                wrapper = PrebidAdWrapper(
                    inAppBidding = bidding!!,
                    adapter = null,
                    adapterNative = ViewTrackingAdapter(adParams),
                    mediatorExtraData = mediatorExtraData,
                    nativeFormatClass = AdType2.NATIVE_AD,
                    aliveChecker = trackingSession
                )
            )
        ).also { nativeAdNetworkWrapper ->
            currentRequest = nativeAdNetworkWrapper

            // currentRequest is set even when no listener state is returned; the tracker, parser
            // and provider then keep their earlier values.
            nativeAdNetworkWrapper.getOrCreateListener()?.let { adapterState ->
                mediatorExtraData.adNetwork = adapterState.wrapper.adSdk
                viewTracker = adapterState.status?.viewTracker
                responseParser = adapterState.status
                adProvider = adapterState.wrapper
            }
        }
    }
}

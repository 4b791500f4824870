/*
 * Adapts Prebid native ads. renderAd wraps the ad in a NativeAdNetworkWrapper built from
 * GAM-tagged extra data, a Prebid ad wrapper and a view-tracking extractor. It keeps that wrapper
 * as the current request and adopts the wrapper's listener state. createReport builds the report
 * for the ad unit and attaches bid info when the provider chain exposes it.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeAdAdapter(mediationParams: MediationParams) : BaseAdLoader<PrebidNativeAd>(mediationParams) {

    override fun createReport(
        nativeAd: PrebidNativeAd,
        extractedData: JSONObject?
    ): AdRequest3 {
        val mediationData = AdRequest3(
            adUnitId,
            adProvider.getSdk()
        )

        // Bid info is set only when the provider is a PrebidAdWrapper whose tracker is a
        // BidderAdapter; in every other case null is passed.
        mediationData.setHbData(((adProvider as? PrebidAdWrapper)?.getTracker() as? BidderAdapter)?.bidInfo)

        return mediationData
    }

    override fun renderAd(nativeAd: PrebidNativeAd) {
        val mediatorExtraData = MediatorExtraData(
            AdSdk.GAM,
            nativeAd,
            AdFormat.NATIVE,
            adUnitId
        )

        val adParams = AdParams(
            eventsBridge = AdVerificationTracker(),
            mediatorExtraData = mediatorExtraData,
            loadedAd = nativeAd,
            eventBus = EventBus(CoroutineScopes.getScope()),
            inAppBidding = bidding
        )

        NativeAdNetworkWrapper(
            adNetworkParams = adParams,
            nativeAdNetworkDetails = AdapterState(
                responseParser = PrebidNativeExtractor(),
                adProvider = PrebidAdWrapper(
                    inAppBidding = bidding!!,
                    classNameList = null,
                    dataExtractor = ViewTrackingAdapter(adParams),
                    mediatorExtraData = mediatorExtraData,
                    nativeFormatClass = AdType2.NATIVE_AD,
                    eventBus = trackingSession
                )
            )
        ).also { nativeAdNetworkWrapper ->
            currentRequest = nativeAdNetworkWrapper

            // When the wrapper yields a state, its provider's SDK replaces the initial GAM value,
            // and its parser, enricher and provider replace the loader's own; with no state, the
            // loader keeps its previous ones.
            nativeAdNetworkWrapper.getOrCreateListener()?.let { adapterState ->
                mediatorExtraData.adSdk = (adapterState.adProvider as AdDataHolder).getSdk()
                viewTracker = (adapterState.responseParser as? NativeAdDataSource)?.getDataEnricher()
                responseParser = adapterState.responseParser as? NativeAdDataSource
                adProvider = adapterState.adProvider as? AdDataHolder
            }
        }
    }
}

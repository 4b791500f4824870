package p.haeg.adapter

import com.inmobi.ads.InMobiNative
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Loader of an InMobi native ad: the network adapter factory builds the ad's adapter, whose parser
 * and data source the checks then read.
 */
class InMobiNativeAdapter(mediationParams: MediationParams) : BaseAdLoader<InMobiNative>(mediationParams) {

    override fun renderAd(nativeAd: InMobiNative) {
        val extraData = MediatorExtraData(AdSdk.INMOBI, nativeAd, AdFormat.NATIVE, adUnitId)
        runWithRetry(nativeAd, extraData, AdSdk.INMOBI.name)
        // Without a request there is no adapter state, so the parser and provider stay unset.
        if (isMissingRequest(currentRequest, AdSdk.INMOBI.name)) return
        // The parser and provider are replaced only when the request yields a listener; a null one
        // keeps the previous values.
        currentRequest.getOrCreateListener()?.let { state ->
            responseParser = state.responseParser as NativeAdDataSource?
            adProvider = state.adProvider as AdDataHolder?
        }
    }

    /**
     * Needs adProvider, so it only works after renderAd found a request.
     */
    override fun createReport(nativeAd: InMobiNative, content: JSONObject?): AdRequest3 =
        AdRequest3(adUnitId, adProvider.getSdk())
}

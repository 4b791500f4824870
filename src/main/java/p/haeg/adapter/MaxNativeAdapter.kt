package p.haeg.adapter

import com.applovin.mediation.MaxAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Handler of a MAX native ad, written like the other native loaders (MyTargetNativeAdapter): the
 * network adapter is made for the MAX ad under the class name of the network adapter that served
 * it, with the retries of FormatAwareAd, which first records whether MAX holds a bid response.
 */
class MaxNativeAdapter(mediationParams: MediationParams) : FormatAwareAd<MaxAd>(mediationParams, AdFormat.NATIVE) {

    override fun renderAd(nativeAd: MaxAd) {
        // Only the creative id is added; the ad unit id is taken from the MAX ad itself.
        val extraData = MediatorExtraData(AdSdk.MAX, nativeAd, AdFormat.NATIVE, nativeAd.adUnitId)
        extraData.setCreativeId(nativeAd.creativeId)
        val adapterName = AppLovinHelper.getAdapterClassName(nativeAd)
        // currentRequest is read only after this call has tried to make the network adapter for
        // the ad.
        runWithRetry(nativeAd, extraData, adapterName)
        // The parser and provider are set only when a request was made and has a listener.
        if (!isMissingRequest(currentRequest, adapterName)) {
            currentRequest?.getOrCreateListener()?.let {
                // A listener whose parser or provider has another type leaves the field null
                // instead of failing the cast.
                responseParser = it.responseParser as? NativeAdDataSource
                adProvider = it.adProvider as? AdDataHolder
            }
        }
    }

    /**
     * Depends on adProvider having been set by renderAd.
     */
    override fun createReport(nativeAd: MaxAd, extractedData: JSONObject?): AdRequest3 =
        AdRequest3(nativeAd.adUnitId, adProvider!!.getSdk())
}

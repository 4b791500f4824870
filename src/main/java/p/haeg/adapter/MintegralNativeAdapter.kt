package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Handler of a Mintegral native ad, written like the other native loaders (MyTargetNativeAdapter):
 * the network adapter (MintegralNativeAdapter2) is made for the ad of the app's ad unit, with the
 * retries of the loader.
 */
class MintegralNativeAdapter(mediationParams: MediationParams) : BaseAdLoader<Any>(mediationParams) {

    override fun renderAd(nativeAd: Any) {
        val extraData = MediatorExtraData(AdSdk.MINTEGRAL, nativeAd, AdFormat.NATIVE, adUnitId)
        // The parser and provider below are read from the request that this call leaves in
        // currentRequest.
        runWithRetry(nativeAd, extraData, AdSdk.MINTEGRAL.name)
        // The parser and provider are set only when a request was made and has a listener.
        if (!isMissingRequest(currentRequest, AdSdk.MINTEGRAL.name)) {
            currentRequest?.getOrCreateListener()?.let {
                // Casts with as: a parser or provider of another type throws ClassCastException,
                // while a null one stays null.
                responseParser = it.responseParser as NativeAdDataSource?
                adProvider = it.adProvider as AdDataHolder?
            }
        }
    }

    /**
     * extractedData is not read; the report carries only the ad unit id and the network.
     */
    override fun createReport(nativeAd: Any, extractedData: JSONObject?): AdRequest3 =
        AdRequest3(adUnitId, AdSdk.MINTEGRAL)
}

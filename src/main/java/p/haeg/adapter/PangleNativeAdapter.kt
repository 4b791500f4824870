package p.haeg.adapter

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Handler of a Pangle native ad, written like the other native loaders (MyTargetNativeAdapter,
 * MaxNativeAdapter): the network adapter is made for the ad that Pangle itself served (its network
 * set, as there is no mediation adapter name to find it by), under the handler's ad unit, with the
 * retries of [runWithRetry].
 */
class PangleNativeAdapter(mediationParams: MediationParams) : BaseAdLoader<PAGNativeAd>(mediationParams) {

    override fun renderAd(nativeAd: PAGNativeAd) {
        val extraData = MediatorExtraData(AdSdk.PANGLE, nativeAd, AdFormat.NATIVE, adUnitId).apply { adSdk = AdSdk.PANGLE }
        // The empty name applies because Pangle served the ad itself, with no mediation adapter
        // name to find it by.
        runWithRetry(nativeAd, extraData, "")
        // The parser and provider are set only when a request was made and has a listener.
        if (!isMissingRequest(currentRequest, "")) {
            // Each cast yields null when the listener's parser or provider is of another type.
            currentRequest?.getOrCreateListener()?.let {
                responseParser = it.responseParser as? NativeAdDataSource
                adProvider = it.adProvider as? AdDataHolder
            }
        }
    }

    override fun createReport(nativeAd: PAGNativeAd, extractedData: JSONObject?): AdRequest3 =
        AdRequest3(adUnitId, AdSdk.PANGLE)
}

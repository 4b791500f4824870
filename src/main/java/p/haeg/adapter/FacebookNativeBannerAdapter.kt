package p.haeg.adapter

import com.facebook.ads.NativeBannerAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Loader of a Facebook native banner ad: like the Facebook native ad, it has the network adapter
 * factory build the ad's adapter, whose parser and data source the checks then read.
 */
class FacebookNativeBannerAdapter(mediationParams: MediationParams) : BaseAdLoader<NativeBannerAd>(mediationParams) {

    override fun renderAd(nativeBannerAd: NativeBannerAd) {
        val extraData = MediatorExtraData(AdSdk.FACEBOOK, nativeBannerAd, AdFormat.NATIVE, adUnitId)
        // currentRequest is checked only after this call, which may leave it missing.
        runWithRetry(nativeBannerAd, extraData, ADAPTER_NAME)
        // Without a request there is no adapter state, so the parser and provider stay unset.
        if (isMissingRequest(currentRequest, ADAPTER_NAME)) return
        // getOrCreateListener may return null, which leaves the parser and provider as they were.
        currentRequest.getOrCreateListener()?.let { state ->
            responseParser = state.responseParser as NativeAdDataSource?
            adProvider = state.adProvider as AdDataHolder?
        }
    }

    /**
     * Needs adProvider, so it only works after renderAd found a request.
     */
    override fun createReport(nativeBannerAd: NativeBannerAd, content: JSONObject?): AdRequest3 =
        AdRequest3(nativeBannerAd.placementId, adProvider.getSdk())

    private companion object {
        // Both calls in renderAd use this name, so they refer to the same adapter.
        const val ADAPTER_NAME = "FacebookAdapter"
    }
}

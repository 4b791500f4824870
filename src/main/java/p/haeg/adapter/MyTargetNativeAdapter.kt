/*
 * Turns a loaded MyTarget NativeAd into a mediation request and a report. renderAd wraps the ad
 * and its ad source in MediatorExtraData and asks AdNetworkFactory2 for an adapter. When the
 * request is present, it copies the listener's response parser and ad provider into the loader.
 * createReport reads the SDK from that ad provider, so it must run after renderAd has set it.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.nativeads.NativeAd
import org.json.JSONObject

/**
 * A Native Ads adapter impl for MyTarget network.
 */
class MyTargetNativeAdapter(mediationParams: MediationParams) : BaseAdLoader<NativeAd>(mediationParams) {

    fun corruptionAdCallback(): Any? {
        return null
    }

    override fun renderAd(nativeAd: NativeAd) {
        // The ad source is passed to the constructor as the ad unit id.
        val extraData = MediatorExtraData(AdSdk.MYTARGET, nativeAd, AdFormat.NATIVE, getAdSource(nativeAd))

        currentRequest = AdNetworkFactory2.createAdapter(
            createTask(
                nativeAd,
                extraData,
                "MyTargetMediationAdapter"
            )
        )
        if (!isMissingRequest(currentRequest, "MyTargetMediationAdapter")) {
            currentRequest?.let { request ->
                request.getOrCreateListener()?.let {
                    responseParser = it.responseParser as NativeAdDataSource?
                    adProvider = it.adProvider as AdDataHolder?
                }
            }
        }
    }

    override fun createReport(nativeAd: NativeAd, extractedData: JSONObject?): AdRequest3 {
        return (AdRequest3(
            getAdSource(nativeAd),
            adProvider!!.getSdk()
        ))
    }

    /**
     * A missing ad or ad source becomes an empty string.
     */
    private fun getAdSource(ad: NativeAd?) = ad?.adSource ?: ""
}

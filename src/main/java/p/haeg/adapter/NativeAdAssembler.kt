package p.haeg.adapter

import com.google.android.gms.ads.nativead.NativeAd
import org.json.JSONObject

/**
 * Reads a Google native ad (AdMob or Ad Manager) into JSON for its checks, as MaxAdJsonConverter
 * does a MAX one: the ad's texts; with a content handle, the JSON that the handle extracted.
 */
class NativeAdAssembler : NativeAdDataSource {

    /**
     * Input that is not a NativeAd gives null; a null text leaves its key out, since
     * JSONObject.put removes the key for a null value.
     */
    override fun extractJson(nativeAd: Any): JSONObject? = (nativeAd as? NativeAd)?.let { ad ->
        JSONObject()
            .put("headline", ad.headline)
            .put("body", ad.body)
            .put("callToAction", ad.callToAction)
    }

    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? =
        extractor?.getData() as? JSONObject
}

package p.haeg.adapter

import org.json.JSONObject

/**
 * Hands on a mediated Mintegral native ad's JSON (MintegralNativeAdapter2): the ad itself gives
 * none; the JSON is what the ad's reader (its AdViewHolder2) holds, when that is a JSONObject.
 */
internal class NativeRenderer : NativeAdDataSource {

    /**
     * Always null: the ad object itself is not read.
     */
    override fun extractJson(nativeAd: Any): JSONObject? = null

    /**
     * Null when there is no extractor or its data is not a JSONObject.
     */
    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? =
        extractor?.getData() as? JSONObject
}

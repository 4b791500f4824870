package p.haeg.adapter

import org.json.JSONObject

/**
 * The JSON of a Moloco native ad: the ad object gives nothing to read, so the JSON is what its
 * extractor read from the ad's bid data, when that is a JSON object.
 */
class MolocoNativeEvents : NativeAdDataSource {
    /**
     * Always null: there is nothing to read without the extractor's data.
     */
    override fun extractJson(nativeAd: Any): JSONObject? = null

    /**
     * Null when there is no extractor or its data is not a JSONObject.
     */
    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? = extractor?.getData() as? JSONObject
}

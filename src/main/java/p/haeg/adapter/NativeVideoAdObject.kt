package p.haeg.adapter

import org.json.JSONObject

/**
 * The JSON of a Viber exchange native video ad: the ad object gives nothing to read, so the JSON is
 * what its extractor read from the winning bid's content, when that is a JSON object.
 */
class NativeVideoAdObject : NativeAdDataSource {
    /**
     * Always null: the ad object itself is not read.
     */
    override fun extractJson(nativeAd: Any): JSONObject? = null

    /**
     * Null when there is no extractor or its data is not a JSONObject.
     */
    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? = extractor?.getData() as? JSONObject
}

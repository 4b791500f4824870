package p.haeg.adapter

import org.json.JSONObject

/**
 * The JSON of an ironSource native ad, as MolocoNativeEvents reads a Moloco one: the ad object
 * gives nothing to read, so the JSON is what the ad's extractor read, when that is a JSON object.
 */
class IronSourceAdAssembler : NativeAdDataSource {
    /**
     * Without an extractor there is nothing to read, so this overload always gives null.
     */
    override fun extractJson(nativeAd: Any): JSONObject? = null

    /**
     * A result from the extractor that is not a JSONObject gives null rather than a failed cast.
     */
    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? =
        extractor?.getData() as? JSONObject
}

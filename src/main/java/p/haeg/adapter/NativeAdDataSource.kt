/*
 * Contract for turning a native ad object into a JSONObject, with an optional holder; the enricher
 * defaults to null.
 */
package p.haeg.adapter

import org.json.JSONException
import org.json.JSONObject

interface NativeAdDataSource {
    @Throws(JSONException::class)
    fun extractJson(nativeAd: Any): JSONObject?

    fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject?

    fun getDataEnricher(): DataEnricher2? = null
}

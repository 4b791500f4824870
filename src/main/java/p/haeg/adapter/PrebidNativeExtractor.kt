package p.haeg.adapter

import org.json.JSONObject

/**
 * The JSON of a Prebid native ad that AdMob or MAX mediates (AdUnitFactory2, NativeAdWrapperFactory):
 * the ad object gives nothing to read, so the JSON is what its extractor read from the bid's
 * content, when that is a JSON object.
 */
class PrebidNativeExtractor : NativeAdDataSource {
    override fun extractJson(nativeAd: Any): JSONObject? = null

    /**
     * This is null when there is no extractor or when its data is not a JSONObject. The safe cast
     * never throws.
     */
    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? = extractor?.getData() as? JSONObject
}

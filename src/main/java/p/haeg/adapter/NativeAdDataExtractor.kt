/*
 * Turns a Vungle native ad into JSON fields and supplies a ClickUrlEnricher2 keyed by
 * "landingPage".
 */
package p.haeg.adapter

import com.vungle.ads.NativeAd
import org.json.JSONObject

class NativeAdDataExtractor : NativeAdDataSource {
    override fun extractJson(nativeAd: Any): JSONObject? {
        if (!ClassChecker.isClassAvailable("com.vungle.ads.NativeAd")) return null
        // Returns null only without the Vungle SDK; an object of another type yields empty JSON.
        return JSONObject().apply {
            val nativeAdTyped = nativeAd as? NativeAd
            nativeAdTyped?.let {
                put("description", it.adBodyText)
                put("title", it.adTitle)
                put("action_text", it.adCallToActionText)
                put("ad_start_rating", it.adStarRating)
                put("sponsored_text", it.adSponsoredText)
            }
        }
    }

    override fun extractJson(nativeAd: Any, extractor: AdViewHolder2<*>?): JSONObject? {
        // Ignores nativeAd and returns the extractor's data only when it is already a JSONObject.
        return extractor?.getData() as? JSONObject
    }

    override fun getDataEnricher(): ClickUrlEnricher2 {
        return ClickUrlEnricher2("landingPage")
    }

}

/*
 * Pulls the creative ID and ad markup out of a Chartboost banner by reflection, using paths and
 * patterns from ChartboostConfig. loadAd finds the Ad object behind the view and reads a data
 * string that either carries the ID as JSON or is kept as markup. It falls back to a configured
 * extraction for the ID, then replaces the markup with decoded content from a parent map when one
 * exists. Both results live in fields that getAdMarkup and getCreativeId expose.
 */
package p.haeg.adapter

import com.chartboost.sdk.ads.Ad
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

class ChartboostBannerAdData(val config: ChartboostConfig) : AdContentBase<Any>() {

    private var adMarkup: String? = null

    private var creativeId: String = ""

    override fun loadAd(adView: WeakReference<Any>) {
        // Does nothing once a creative ID is known or when the Chartboost Ad class cannot be found
        // at runtime.
        if (creativeId.isBlank() && ClassChecker.isClassAvailable("com.chartboost.sdk.ads.Ad")) {
            (ReflectionUtils.findObject(AdObjectType.CHARTBOOST_BANNER_DATA_OBJ, Ad::class.java, adView.get(), config.adObjectDetails().md) as Ad?)?.let { ad ->
                val details = config.bannerDataDetails()
                val chartboostData = AdapterLookup.lookup(AdObjectType.CHARTBOOST_BANNER_DATA, ad, details.key, details.md)
                chartboostData?.let {
                    // parseCreativeId returns null when the data parsed as JSON, so markup is kept
                    // only from non-JSON strings.
                    adMarkup = parseCreativeId(it.`object`)
                    if (creativeId.isBlank()) {
                        creativeId = readConfiguredValue(ad) ?: ""
                    }
                    // The lookup key falls back to "post_video" when the config gives none.
                    parseAdMarkup(AdapterLookup.find(AdObjectType.CHARTBOOST_BANNER_DATA_PARENT, ad, details.rawCidRawData ?: "post_video", details.md))
                }
            }
        }
    }

    fun parseCreativeId(data: Any?): String? {
        val returnData = data as? String ?: return null
        try {
            // Attempt to parse the entire data string as JSON
            val jsonObject = JSONObject(returnData)
            creativeId = jsonObject.optString("crid")
            return null
        } catch (e: JSONException) {
            // If parsing fails, apply the regular expression
            val reg = config.bannerDataDetails().reg
            val regex = Regex(reg)
            // Group zero is the whole match, so a match such as "crid":"x1" becomes {"crid":"x1"}
            // below.
            val result = regex.findAll(returnData).firstOrNull()?.groups?.firstOrNull()?.value
            if (result != null) {
                // Wrap the match in braces and parse it as a JSON object
                try {
                    val jsonObject = JSONObject("{$result}")
                    creativeId = jsonObject.optString("crid")
                } catch (jsonException: JSONException) {
                    ErrorReporter.report(jsonException)
                }
            }
        }
        // The raw string is returned even when the regex matched nothing, so it still becomes the
        // markup.
        return returnData
    }

    override fun getData(): Nothing? {
        return null
    }

    override fun release() { }


    fun readConfiguredValue(ad: Ad): String? {
        try {
            config.creativeIdDetails()?.let { credentialsConstants ->
                JsonExtractor.extract(
                    AdObjectType.CHARTBOOST_BANNER_CRID, ad, credentialsConstants.me,
                    credentialsConstants.keys, credentialsConstants.md
                )?.let { extractedData ->
                    val innerValue = extractedData.optString(credentialsConstants.value)
                    // optString gives an empty string when the key is absent, and the caller
                    // treats that like a miss.
                    return innerValue
                }
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }

        return null
    }


    fun parseAdMarkup(adData: ReflectionResult<String>?) {
        (adData?.parent as? Map<*, *>)?.let {
            try {
                // A missing or non-string adm makes this cast throw, which is reported and leaves
                // the earlier markup in place.
                val adm = it["{% adm %}"] as String
                val encoding = it["{% encoding %}"]
                // With no encoding entry an empty string is passed, and a non-string entry becomes
                // null.
                adMarkup = MarkupDecoder.decode(if (encoding != null) encoding as? String else "", adm)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    override fun clearAdMarkup() {
        // Only the markup is cleared; creativeId stays, so once an ID has been found a later
        // loadAd returns without doing anything.
        adMarkup = null
    }

    override fun getAdMarkup(): String? { return adMarkup }

    override fun getCreativeId(): String { return creativeId }
}

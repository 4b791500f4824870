package p.haeg.adapter

import org.json.JSONObject

/**
 * The Yandex banner's content reader (YandexBannerHandler), which reads the banner's creative from
 * its structure data or its banner data.
 */
interface YandexBannerParser {

    /**
     * Reads the banner's structure data, a JSON text: an HTML creative carries its tag under the
     * name that the config's internal data details give as "reg", and is HTML; without a tag the
     * creative is a native (NORMAL) one, described by the JSON itself. The creative id is the JSON's
     * "id". Any failure is reported and gives a result holding null.
     */
    fun parseStructureData(raw: String, config: AdNetworkConfig2): YandexExtractionResult {
        return try {
            val json = JSONObject(raw)
            // optString gives "" for a missing key, and blank values count as no tag, so only a
            // non-blank tag makes the creative HTML.
            val tag = json.optString(config.internalDataDetails.reg).takeIf { it.isNotBlank() }
            YandexExtractionResult(
                json,
                tag,
                adMediaType = if (tag != null) CreativeType.HTML else CreativeType.NORMAL,
                creativeID = json.optString("id").takeIf { it.isNotBlank() }
            )
        } catch (e: Exception) {
            // Malformed raw text throws here, and the caller gets the result holding null instead
            // of an exception.
            ErrorReporter.report(e)
            YandexExtractionResult(null)
        }
    }
}

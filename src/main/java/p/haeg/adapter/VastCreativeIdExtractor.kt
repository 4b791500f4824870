/*
 * Reads creative ids out of VAST text and loads an AppLovin bid response body into the ad params.
 */
package p.haeg.adapter

import org.json.JSONObject

object VastCreativeIdExtractor {

    /**
     * Tried in order: the Ad element's id, the Creative element's AdID, then a creative_id query
     * parameter. For example, <Ad id="123"> gives "123".
     */
    private val VAST_ID_PATTERNS = listOf(
        Regex("""<Ad[^>]*\sid\s*=\s*"([^"]+)""""),
        Regex("""<Creative[^>]*\sAdID\s*=\s*"([^"]+)""""),
        Regex("""[?&]creative_id=([^&"'\s<\]]+)""")
    )

    /**
     * The first non-empty trimmed capture wins. Null or blank input, or no match, gives null.
     */
    fun extractCreativeId(vast: String?): String? {
        if (vast.isNullOrBlank()) return null
        for (re in VAST_ID_PATTERNS) {
            val v = re.find(vast)?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotEmpty() }
            if (v != null) return v
        }
        return null
    }
    /**
     * Takes "response" from the bid response JSON, decodes it, and parses its "body" into adData.
     * The mediator flag is set only when a body was found. A null bid response parses "", which
     * throws; that exception and any other is logged and not rethrown.
     */
    fun processResponse(adNetworkParams: AdParams) {
        try {
            val adView = adNetworkParams.adView
            val bidResponse = AppLovinHelper.getBidResponse(adView)
            val response = JSONObject(bidResponse ?: "").optString("response")
            val decoded = ClassChecker.decodeResponse(response)
            val body = decoded?.let { JSONObject(it).optString("body") }
            adNetworkParams.adData = body?.let { JSONObject(it) }
            if(adNetworkParams.adData != null){
                adNetworkParams.setMediatorFlag(true)
            }
        } catch (ex: Exception) {
            ErrorLogger.logException(ex)
        }
    }
}

package p.haeg.adapter

import org.json.JSONObject

/**
 * Utility class for parsing InMobi Ad Sets.
 */
object InMobiAdSetParser {

    /**
     * Class names of the InMobi ad activities.
     */
    val inMobiActivities = listOf(
        "com.inmobi.ads.rendering.InMobiAdActivity",
        "com.inmobi.ads.rendering.InMobiInAppBrowserActivity"
    )

    /**
     * Parses and applies the Ad Set configuration from the InMobi ad object.
     *
     * Extracts the "adSets[0].ads[0]" JSON object from the bid response and sets it as the `adData` in the AdParams.
     * If it was found, sets the mediator flag of the AdParams.
     *
     * @param adNetworkParams The AdParams instance containing the ad object to parse.
     */
    fun applyAdSetConfig(adNetworkParams: AdParams) {
        try {
            val ad = adNetworkParams.adView
            // A missing bid response becomes an empty string, which JSONObject rejects; that
            // exception is reported and adData is left unchanged.
            val bidResponse = AppLovinHelper.getBidResponse(ad) ?: ""
            val json = JSONObject(bidResponse)
            val adSets = json.optJSONArray("adSets")
            val adSet = adSets
                ?.optJSONObject(0)
                ?.optJSONArray("ads")
                ?.optJSONObject(0)

            // adData is overwritten even with null when the path adSets[0].ads[0] is missing, and
            // the mediator flag is then not set.
            adNetworkParams.adData = adSet
            if (adNetworkParams.adData != null) {
                adNetworkParams.setMediatorFlag(true)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}

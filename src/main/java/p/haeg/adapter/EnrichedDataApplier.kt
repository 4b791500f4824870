/*
 * Copies enriched values into an ad request, only for the listed keys and in list order. Keys with
 * no map entry are skipped, and each value is cast to the type its setter expects.
 */
package p.haeg.adapter

import java.util.concurrent.ConcurrentMap
import org.json.JSONObject

fun applyEnrichedData(
    request: AdRequest3,
    dataEnricherKeys: List<EnrichmentKey>,
    enrichedDataMap: ConcurrentMap<EnrichmentKey, Any>
) {
    dataEnricherKeys.forEach { key ->
        val value = enrichedDataMap[key] ?: return@forEach
        when (key) {
            EnrichmentKey.HTML     -> request.setHtml(value as String)
            EnrichmentKey.TAG      -> request.setTag(value as String)
            EnrichmentKey.CONTENT  -> request.setContentJson(value as JSONObject)
            EnrichmentKey.CREATIVE_ID -> request.customId = value as String
            EnrichmentKey.CLICK_URL -> {
                // A value that is not a String becomes null here and is skipped, where the other
                // casts would throw. The check ignores case, so "NULL" is skipped too.
                val url = value as? String
                // Blank values and the literal "null" are not valid click URLs
                if (url.isNullOrBlank() || url.equals("null", true)) {
                    return@forEach
                } else {
                    request.setClickUrl(url)
                }
            }
            else -> {
            }
        }
    }
}

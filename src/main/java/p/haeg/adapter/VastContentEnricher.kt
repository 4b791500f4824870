/*
 * Enriches VAST content for a request. wrapVastCdata takes the CDATA body out of ge_vast_content
 * when the string contains a closing tns:Ad tag, formats it and writes it back. enrich runs that
 * step and then sanitizeVast on the content JSON, as the CONTENT value.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class VastContentEnricher(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    fun wrapVastCdata(input: JSONObject?): JSONObject? {
        if (input == null) return null

        val s = input.optString("ge_vast_content", "")
        if (!s.contains("</tns:Ad>")) return input
        val start = s.indexOf("<![CDATA[")
        // Only the first CDATA start and the first end marker are used. Example: in
        // "x<![CDATA[abc]]>", start is 1, so the body begins at index 10 and ends at index 13,
        // giving abc.
        val end = s.indexOf("]]>")
        if (start < 0)
            return input
        return input.put(
            "ge_vast_content",
            VastUtils.formatVast(ClassChecker.safeSubstring(s, start + "<![CDATA[".length, end))
        )
    }

    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            param = params,
            dataEnricherCallback = dataEnricherCallback,
            Pair(EnrichmentKey.CONTENT, {
                    // The lambda's value is the result of sanitizeVast; wrapVastCdata runs first
                    // for its change to the JSON.
                    wrapVastCdata(params.getContentJson())
                    sanitizeVast(params.getContentJson())
            })
        )
    }
}

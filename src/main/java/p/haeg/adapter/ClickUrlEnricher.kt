/*
 * Enriches an ad request's tag and HTML by appending the resolved click URL as an HTML comment,
 * and supplies that URL as the CLICK_URL value. The URL is resolved once and kept in resolvedUrl.
 * The first source is the first ad in the response passed to setResponse, taking redirectUrl, else
 * click_url. The second is a redirectUrl entry in the tag text itself. When replaceFilePrefix is
 * set, the tag and HTML first pass through HtmlFileUrlEnricher, and setResponse must come before
 * enrichment to be used, as a non-blank URL is kept.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import p.haeg.adapter.AdJsonUtils.getValueByKey

internal class ClickUrlEnricher(
    private val replaceFilePrefix: Boolean = true,
    dispatcher: CoroutineDispatcher = Dispatchers.Main.immediate
) : DataEnricher(dispatcher), DataEnricher2 {

    private var resolvedUrl: String = ""
    private val redirectUrlKey = "redirectUrl"

    private var lastResponse: JSONObject? = null

    private fun readClickUrl(): String {
        lastResponse?.let { jsonObject ->
            (jsonObject.getValueByKey("ads") as JSONArray?)?.getJSONObject(0)?.let { adObject ->
                val redirectUrl = adObject.getValueByKey(redirectUrlKey) as String?
                val clickUrl = if (redirectUrl == null || redirectUrl.isBlank()) {
                    adObject.getValueByKey("click_url") as String?
                } else {
                    redirectUrl
                }
                clickUrl?.let {
                    return it
                }
            }
        }
        return ""
    }

    /**
     * Takes the first redirectUrl value from the raw tag, without the key prefix or the
     * surrounding quotes.
     */
    private fun extractTagValue(tag: String): String = Regex(
        "\"${redirectUrlKey}\"\\s*:\\s*\"(.*?)\"",
    ).find(tag)?.groupValues?.get(1) ?: ""

    // Appends the resolved click URL to the tag as an HTML comment.
    private fun resolveTag(tag: String?) = AdJsonUtils.runSafely {
        // A null or blank tag yields null, and the elvis below then returns the tag unchanged.
        tag?.takeIf { it.isNotBlank() }?.let { nonNullTag ->
            if (resolvedUrl.isBlank()) {
                resolvedUrl = readClickUrl()
                if (resolvedUrl.isBlank()) {
                    resolvedUrl = extractTagValue(nonNullTag)
                }
            }

            "$nonNullTag <!-- sdkclickurl:${resolvedUrl} -->"
        }
    } ?: tag

    fun setResponse(response: JSONObject?) {
        lastResponse = response
    }

    fun isReplacingFilePrefix() = replaceFilePrefix

    override fun enrich(adRequest: AdRequest3, callback: EnricherCallback) {
        enqueue(
            adRequest,
            callback,
            EnrichmentKey.TAG to {
                // When enabled, the tag returned by rewriteFileUrls is passed to resolveTag.
                resolveTag(
                    if (isReplacingFilePrefix()) {
                        HtmlFileUrlEnricher.rewriteFileUrls(
                            adRequest.getTag()
                        )
                    } else {
                        adRequest.getTag()
                    }
                )
            },
            EnrichmentKey.HTML to {
                resolveTag(
                    if (isReplacingFilePrefix()) {
                        HtmlFileUrlEnricher.rewriteFileUrls(
                            adRequest.getHtml()
                        )
                    } else {
                        adRequest.getHtml()
                    }
                )
            },
            EnrichmentKey.CLICK_URL to { resolvedUrl },
        )
    }
}

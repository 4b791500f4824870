/*
 * Enriches a request by rewriting file URLs in the tag and HTML and then encoding both with
 * ContentEncoder. It also queues the click URL from "landingPage" in contentJson, which is "" when
 * the key or the JSON is absent.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class TagHtmlEnricher(
    dispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataEnricher(dispatcher), DataEnricher2 {

    override fun enrich(
        params: AdRequest3,
        callback: EnricherCallback
    ) {
        enqueue(params, callback,
            EnrichmentKey.TAG to {
                ContentEncoder.encode(HtmlFileUrlEnricher.rewriteFileUrls(params.tag))
            },
            EnrichmentKey.HTML to {
                ContentEncoder.encode(HtmlFileUrlEnricher.rewriteFileUrls(params.html))
            },
            EnrichmentKey.CLICK_URL to { params.contentJson?.optString("landingPage", "") ?: "" }
        )
    }
}

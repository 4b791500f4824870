/*
 * Enqueues three keyed enrichments on the dispatcher: tag and HTML are converted to URLs, and the
 * click URL comes from contentJson landing_page, empty when the JSON or the key is absent.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class AdMarkupEnricher(
    dispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataEnricher(dispatcher), AdDataEnricher {

    override fun enrich(params: AdMarkupParams, callback: EnricherCallback) {
        enqueue(
            params, callback,
            EnrichmentKey.TAG to { UrlConverter.toUrl(params.tag) },
            EnrichmentKey.HTML to { UrlConverter.toUrl(params.html) },
            EnrichmentKey.CLICK_URL to { params.contentJson?.optString("landing_page", "") ?: "" },
        )
    }
}

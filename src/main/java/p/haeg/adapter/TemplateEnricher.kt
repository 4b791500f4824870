/*
 * Enqueues three values for a request. The tag and HTML each have their file URLs rewritten and
 * are then encoded. The click URL comes from the content JSON's clickURL field, and is empty when
 * that field or the JSON is missing.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class TemplateEnricher(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            param = params,
            dataEnricherCallback = dataEnricherCallback,
            Pair(EnrichmentKey.TAG, TagValueProvider(params)),
            Pair(EnrichmentKey.HTML, HtmlValueProvider(params)),
            Pair(EnrichmentKey.CLICK_URL, ClickUrlValueProvider(params))
        )
    }
}

package p.haeg.adapter

import unnamed.e01
import unnamed.tl1

class TemplateEnricher(
    coroutineDispatcher: e01 = tl1.a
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

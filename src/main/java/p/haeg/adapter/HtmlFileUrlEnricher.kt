package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class HtmlFileUrlEnricher(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            params,
            dataEnricherCallback,
            EnrichmentKey.TAG to {
                rewriteFileUrls(params.tag)
            },
            EnrichmentKey.HTML to {
                rewriteFileUrls(params.html)
            },
        )
    }

    companion object {
        /**
         * Rewrites file:/// URLs to mobile-sdk-file:// in the HTML/tag content.
         *
         * Only matches paths with valid filename characters followed by a dot.
         *
         * Example: file:///image.jpg" → mobile-sdk-file://image.jpg"
         */
        fun rewriteFileUrls(input: String?): String? {
            if (input == null) return null
            return input.replace(Regex("""file:///[\w\d./_-]+\.""")) { match ->
                match.value.replace("file:///", "mobile-sdk-file://")
            }
        }
    }
}

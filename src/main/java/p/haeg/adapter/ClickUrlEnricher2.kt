/*
 * Supplies the click URL for enrichment by reading one configured key from an ad request's content
 * JSON.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

class ClickUrlEnricher2(
    private val jsonKey: String,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : DataEnricher(coroutineDispatcher), DataEnricher2 {
    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        // A missing content JSON or a missing key yields an empty string rather than null.
        enqueue(
            params, dataEnricherCallback,
            EnrichmentKey.CLICK_URL to { params.contentJson?.optString(jsonKey, "") ?: "" }
        )
    }
}

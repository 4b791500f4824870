package p.haeg.adapter

/**
 * Data class that encapsulates enrichment operation data and callback.
 *
 * This class bundles together the ad request parameters, the enrichment callback
 * and the list of enrichment keys to process.
 */
data class EnrichmentCallbackData(
    val params: AdRequest3,
    val callback: EnricherCallback,
    val enricherKeys: List<EnrichmentKey>
)

/*
 * Pairs an enrichment key with a function computing its value when called.
 */
package p.haeg.adapter

data class DataEnricherParams(
    val type: EnrichmentKey,
    val function: () -> Any?
)

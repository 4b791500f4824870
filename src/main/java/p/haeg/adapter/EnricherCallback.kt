package p.haeg.adapter

/**
 * Receives a request once a data enricher has filled in what it found for it (see DataEnricher).
 */
fun interface EnricherCallback {
    /**
     * Implementations read the enricher's findings from the request passed in.
     */
    fun onEnriched(params: AdRequest3)
}

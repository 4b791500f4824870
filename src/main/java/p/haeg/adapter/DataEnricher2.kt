/*
 * Contract for adding data to an ad request, with the result sent through a callback.
 */
package p.haeg.adapter

interface DataEnricher2 {
    fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback)
}

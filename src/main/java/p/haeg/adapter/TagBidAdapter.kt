/*
 * Enriches a request with tag, creative id and HTML values. When a lookup key is set, tag and
 * creative id come from a bid parsed by TagRefParser. Otherwise they come from the raw tag with
 * file URLs rewritten and from the request's customId. HTML always gets its file URLs rewritten.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class TagBidAdapter(
    dispatcher: CoroutineDispatcher = Dispatchers.Main
) : DataEnricher(dispatcher), DataEnricher2 {

     /**
      * The first non-null parse result, reused for every later tag and key.
      */
     var cachedBid: ArityResult? = null

    private var lookupKey: String? = null

    override fun enrich(
        params: AdRequest3,
        callback: EnricherCallback
    ) {
        enqueue(params, callback,
            EnrichmentKey.TAG to {
                if(hasLookupKey())
                    getTagHtml(params.tag)
                else
                    HtmlFileUrlEnricher.rewriteFileUrls(params.tag)
            },
            EnrichmentKey.CREATIVE_ID to {
                if(hasLookupKey())
                    findBid(params.tag)?.creativeID
                else
                    params.customId
            },
            EnrichmentKey.HTML to { HtmlFileUrlEnricher.rewriteFileUrls(params.html) }
        )
    }

    /**
     * Null when no bid is found or the bid has no tag.
     */
    fun getTagHtml(tag: String?): String? {
        return findBid(tag)?.tag?.let { HtmlFileUrlEnricher.rewriteFileUrls(it) }
    }

    /**
     * A null or blank key makes enrich use the raw tag and customId.
     */
    fun setLookupKey(i: String?) {
        this.lookupKey = i
    }

    private fun hasLookupKey(): Boolean {
        return !lookupKey.isNullOrBlank()
    }

    private fun findBid(tag: String?): ArityResult? {
        // Once a bid is cached, later tags and lookup keys are ignored. A null result is parsed
        // again on the next call.
        cachedBid?.let { return cachedBid }
        cachedBid = TagRefParser.parseRefIds(tag, lookupKey)
        return cachedBid
    }
}

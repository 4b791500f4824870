/*
 * Enriches an ad request by queueing two values. The first is the tag entry, which prefers a
 * decoded landing URL given through setLandingUrl over the request's own tag. The second is the
 * click URL, read from the content JSON's "landing_page" field, or empty when that JSON is absent.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher

class LandingPageEnricher(coroutineDispatcher: CoroutineDispatcher) : DataEnricher(coroutineDispatcher),
    DataEnricher2 {
    private var landingUrl: String? = null
    private var cachedLandingUrl: String? = null
    override fun enrich(adRequest: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(
            adRequest, dataEnricherCallback,
            EnrichmentKey.TAG to { getLandingPageOrTag(adRequest.getTag()) },
            EnrichmentKey.CLICK_URL to {
                adRequest.contentJson?.optString("landing_page", "") ?: ""
            }
        )
    }

    fun setLandingUrl(url: String?) {
        landingUrl = url
    }

    private fun getLandingPageOrTag(tag: String?): Any? {
        val adLandingPage: String? = landingUrl
        if (adLandingPage != null) {
            // The URL is decoded once, so a later setLandingUrl does not replace a non-blank
            // cached value; a blank decode result is retried on the next call and falls back to
            // the tag.
            if (cachedLandingUrl.isNullOrBlank()) {
                cachedLandingUrl = AdJsonUtils.decodeUrlSafe(adLandingPage)
            }
            cachedLandingUrl?.let { return it }
        }
        return tag
    }
}

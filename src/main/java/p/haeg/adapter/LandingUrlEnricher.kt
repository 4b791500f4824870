package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Gives a report the ad's click URL from the landing page the controller found in the ad's web
 * content (setLandingUrl), rather than from the report's content JSON; "" while none was set.
 */
internal class LandingUrlEnricher(coroutineDispatcher: CoroutineDispatcher) : DataEnricher(coroutineDispatcher), DataEnricher2 {

    @Volatile
    private var landingUrl: String? = null

    fun setLandingUrl(url: String?) {
        landingUrl = url
    }

    override fun enrich(params: AdRequest3, dataEnricherCallback: EnricherCallback) {
        enqueue(params, dataEnricherCallback, EnrichmentKey.CLICK_URL to { landingUrl.orEmpty() })
    }
}

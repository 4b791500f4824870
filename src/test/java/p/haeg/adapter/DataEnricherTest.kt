/*
 * Checks that a DataEnricher request still reaches its callback, with the HTML step's result, when
 * another enrichment step throws.
 */
package p.haeg.adapter

import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataEnricherTest {

    @Test
    fun aThrowingEnrichmentSkipsOnlyItself() {
        val request = AdRequest3(null, null)
        var delivered: AdRequest3? = null
        // The enricher runs on Dispatchers.Unconfined, and the callback's result is read right
        // after enqueue, with no wait.
        object : DataEnricher(Dispatchers.Unconfined) {}.enqueue(request, { delivered = it },
            EnrichmentKey.TAG to { throw IllegalStateException("no tag") },
            EnrichmentKey.HTML to { "<p>ad</p>" }
        )
        assertEquals("<p>ad</p>", delivered?.html)
    }
}

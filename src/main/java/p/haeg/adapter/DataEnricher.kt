/*
 * Runs a list of enrichment functions once on a shared coroutine scope and delivers the collected
 * values to every request. Requests queued while the job runs wait for it, and requests queued
 * after it stops are served at once. The first enqueue launches the job and registers a completion
 * handler that marks the enricher stopped and drains the waiting callbacks. Results sit in a
 * concurrent map keyed by EnrichmentKey and are applied to each request's params before its
 * callback fires.
 */
package p.haeg.adapter

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class DataEnricher(
    private val coroutineDispatcher: CoroutineDispatcher,
) {

    /**
     * Filled by the job. A function returning null leaves its key absent, and a later function
     * with the same key overwrites an earlier value.
     */
    private val enrichedData: ConcurrentHashMap<EnrichmentKey, Any> = ConcurrentHashMap()
    private val callbacks: CopyOnWriteArrayList<EnrichmentCallbackData> = CopyOnWriteArrayList()
    /**
     * started flips once and is never reset, so the enrichments run at most once per instance.
     * stopped means the job has ended and the results are final.
     */
    private val started = AtomicBoolean(false)
    private val stopped = AtomicBoolean(false)

    @Volatile
    private var enrichmentJob: Job? = null


    /**
     * Only the first call's enrichments list is ever run. Later calls' lists are ignored, though
     * each call's keys still choose which values get applied to its params.
     */
    fun enqueue(
        param: AdRequest3,
        dataEnricherCallback: EnricherCallback,
        dataEnricherKeys: List<EnrichmentKey>,
        enrichments: List<DataEnricherParams>
    ) {
        val callbackData = EnrichmentCallbackData(param, dataEnricherCallback, dataEnricherKeys)
        var immediateDeliver = false
        var awaitResult = false

        // The lock makes checking stopped, adding the callback and starting the job one step. This
        // keeps a callback from being added after the completion handler has drained the list.
        synchronized(this) {
            if (stopped.get()) {
                immediateDeliver = true
            } else {
                callbacks.add(callbackData)
                if (!started.getAndSet(true)) {
                    enrichmentJob = launchCoroutine(enrichments)
                    awaitResult = true
                }
            }
        }

        if (immediateDeliver) {
            deliverEnrichment(callbackData)
            return
        }

        if (awaitResult) {
            // The handler runs on normal completion, failure or cancellation alike, and delivery
            // happens outside the lock.
            enrichmentJob?.invokeOnCompletion {
                val completed = synchronized(this) {
                    stopped.set(true)
                    callbacks.toList().also {
                        callbacks.clear()
                        enrichmentJob = null
                    }
                }

                completed.forEach {
                    deliverEnrichment(it)
                }
            }
        }
    }

    fun enqueue(
        param: AdRequest3,
        dataEnricherCallback: EnricherCallback,
        vararg enrichments: Pair<EnrichmentKey, () -> (Any?)>
    ) {
        enqueue(
            param = param,
            dataEnricherCallback = dataEnricherCallback,
            dataEnricherKeys = enrichments.map { it.first },
            enrichments = enrichments.map {
                DataEnricherParams(
                    it.first,
                    it.second
                )
            }
        )
    }

    private fun launchCoroutine(enrichments: List<DataEnricherParams>): Job {
        return CoroutineScopes.sharedScope.launch(coroutineDispatcher) {
            enrichments.forEach { param ->
                try {
                    // Each function is isolated: an exception is reported and the remaining
                    // functions still run, but CancellationException is rethrown so the job can
                    // stop.
                    val data = param.function()
                    data?.let {
                        enrichedData[param.type] = it
                    }
                } catch (ex: Exception) {
                    if (ex is CancellationException) throw ex

                    ErrorReporter.report(ex)
                }
            }
        }
    }

    private fun deliverEnrichment(data: EnrichmentCallbackData) {
        applyEnrichedData(data.params, data.enricherKeys, enrichedData)
        data.callback.onEnriched(data.params)
    }
}

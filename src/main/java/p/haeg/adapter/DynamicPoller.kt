/*
 * Polls a supplier on the polling dispatcher until it yields a non-null value, the attempt limit
 * is reached or the timeout expires, then passes the result to a callback on the callback
 * dispatcher. start launches pollJob, which takes its first delay from durations averaged in
 * CacheStore under a tag-based key, runs the backoff loop inside withTimeoutOrNull, delivers the
 * result and saves the measured duration. A watchdog job cancels pollJob shortly after the timeout
 * and is cancelled once polling returns. waitHereToFinish blocks a background thread until pollJob
 * ends.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class DynamicPoller<T> private constructor(
    val params: PollerParams
) {

    /**
     * Counts failed polls. nextDelay increments it, and both the backoff step and the attempt
     * limit read it.
     */
    private val attemptCount = AtomicInteger(0)
    /**
     * Delay before the next poll. It starts at initialDelay, is capped in start and grows in
     * nextDelay.
     */
    private var pollingTimeout = params.initialDelay
    /**
     * Null when there is no tag, which turns off both the cache read and the cache write.
     */
    private val durationKey = params.tag?.let { tag -> "dynamic_poller_durations_$tag" }
    /**
     * Set by loadDuration; saveDuration writes only when this is non-null, so loadDuration must
     * run first.
     */
    private var pollState: DynamicPollerStats? = null
    private var pollJob: Job? = null
    private var watchdogJob: Job? = null

    private fun saveDuration(pollingDuration: Long) {
        // A null result is recorded as -1, so failed polls are never stored.
        if (pollingDuration < 0) return
        durationKey?.takeIf { it.isNotBlank() }?.let { key ->
            pollState?.let { storage ->
                storage.addDuration(pollingDuration)
                CacheStore.getInstance().add(key, storage.toJSON().toString())
            }
        }
    }

    // Derives the polling delay from stored durations, falling back to the current delay.
    private fun loadDuration(): Long {
        val key = durationKey ?: return pollingTimeout
        if (key.isBlank()) return pollingTimeout

        val json = CacheStore.getInstance().get(key, null)
        pollState = DynamicPollerStats.parseJsonString(json)

        // If nothing parsed or there is no average, a fresh stats object is created so that
        // saveDuration still has storage.
        return pollState?.getAverageDuration(pollingTimeout) ?: run {
            pollState = DynamicPollerStats()
            pollingTimeout
        }
    }

    /**
     * A maxAttempts of zero or less never matches, so there is no limit; with 3, polling stops
     * once three polls have failed.
     */
    private fun hasReachedAttemptLimit(): Boolean =
        params.maxAttempts in 1..attemptCount.get()

    // Cancels the polling job shortly after the timeout has elapsed.
    private fun startWatchdog() {
        watchdogJob = params.scope.launch {
            // The extra 2 ms lets withTimeoutOrNull fire first; this cancel of the whole job is a
            // backstop.
            delay(params.timeout + 2L)
            pollJob?.cancel()
        }
    }

    fun stopPolling() {
        pollJob?.cancel()
        pollJob = null
        cancelWatchdog()
    }

    private fun cancelWatchdog() {
        watchdogJob?.cancel()
        watchdogJob = null
    }

    fun start(
        content: () -> T?,
        callback: (T?) -> Unit
    ): DynamicPoller<T> {
        pollJob = params.scope.launch(params.pollingDispatcher) {
            val durationFromCache = loadDuration()
            // Keeps the first delay 100 ms inside the timeout: with timeout 5000 and a cached
            // 6000, the delay becomes 4900.
            val adjustedTimeout = params.timeout - 100L

            pollingTimeout =
                if (durationFromCache <= adjustedTimeout) durationFromCache else adjustedTimeout

            val (result, duration) = startPollingWithTimeoutAndMeasureDuration(content)

            coroutineScope {
                // When the dispatchers match, the context switch is skipped.
                if (params.pollingDispatcher == params.callbackDispatcher) deliverResult(result, duration, callback)
                else withContext(params.callbackDispatcher) {
                    deliverResult(result, duration, callback)
                }
            }

            // If the job was cancelled during delivery, this throws CancellationException and no
            // duration is saved.
            ensureActive()
            saveDuration(duration)
        }

        return this
    }

    private fun deliverResult(result: T?, duration: Long, callback: (T?) -> Unit) {
        reportDuration(result, duration)
        callback(result)
    }

    private fun <R> reportDuration(result: R?, pollingDuration: Long) {
        result?.let { }
    }

    private suspend fun startPollingWithTimeoutAndMeasureDuration(
        content: () -> T?
    ): Pair<T?, Long> {
        val startTime = System.currentTimeMillis()
        val result = startPollingWithTimeout(content)
        // The duration includes the initial delay.
        val duration = System.currentTimeMillis() - startTime

        // Stops the watchdog before the callback runs, so it cannot cancel pollJob during
        // delivery.
        cancelWatchdog()
        val normalizedDuration = if (result == null) -1L else duration
        return Pair(result, normalizedDuration)
    }

    private suspend fun startPollingWithTimeout(
        content: () -> T?
    ): T? = withTimeoutOrNull(params.timeout) {
        startWatchdog()
        if (!isActive) return@withTimeoutOrNull null
        delay(pollingTimeout)

        var result: T? = null
        while (true) {
            result = content()
            if (result != null) break
            // Runs before the limit check, so each failed poll counts.
            pollingTimeout = nextDelay(pollingTimeout, params.delayMultiplier)
            if (hasReachedAttemptLimit()) break
            if (!isActive) return@withTimeoutOrNull null
            delay(pollingTimeout)
        }

        result
    }

    // Doubles the delay on every delayMultiplier-th attempt; a zero delay becomes the attempt count.
    private fun nextDelay(currentDelay: Long, delayMultiplier: Int): Long {
        attemptCount.incrementAndGet()
        // With multiplier 2 and delay 100, attempt 1 keeps 100 and attempt 2 gives 200; a zero
        // delay at attempt 2 becomes 2.
        return if (attemptCount.get() % delayMultiplier == 0)
            currentDelay.takeIf { it != 0L }?.times(2) ?: attemptCount.get().toLong()
        else currentDelay
    }

    @Throws(IllegalStateException::class)
    fun waitHereToFinish(ignoreIfCalledFromUIThread: Boolean = true) {
        runSafely {
            // By default a main-thread call returns at once; otherwise error throws
            // IllegalStateException.
            if (ClassChecker.isMainThread()) {
                if (ignoreIfCalledFromUIThread) return@runSafely
                error(
                    "waitHereToFinish() cannot be called from main thread as it would block the UI and cause ANR. Use a background thread instead!",
                )
            }
            runBlocking {
                // Returns at once if pollJob is null.
                pollJob?.join()
            }
        }
    }

    companion object {
        /**
         * Starts polling immediately.
         */
        fun <T> create2(
            dynamicPollerParams: PollerParams, content: () -> T?, callback: (T?) -> Unit
        ): DynamicPoller<T> =
            DynamicPoller<T>(dynamicPollerParams).start(content, callback)
    }
}

/*
 * Runs a repeating config sync loop in the shared scope. Each pass syncs the RemoteConfig, then
 * the enabled services in parallel, releases the services and reports syncState to the listener on
 * the callback dispatcher. It then waits for the refresh delay or a wake-up signal. Every start
 * cancels the previous loop first.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

private var syncJob: Job? = null
private var delayJob: Job? = null
/**
 * The first pass reports whatever value this holds, and every later pass reports SUCCESS_PERIODIC;
 * a new start does not reset it.
 */
var syncState: SyncState = SyncState.SUCCESS

/**
 * With no replay or buffer, an emit while no pass is waiting on first() is dropped rather than
 * stored.
 */
private val syncChannel = MutableSharedFlow<Unit>()

fun synchronizeConfigCoroutines(
    serviceCoroutineDispatcher: CoroutineDispatcher,
    callbackCoroutineDispatcher: CoroutineDispatcher,
    listener: SyncListener,
    config: RemoteConfig,
    vararg services: ConfigService
) {
    // Cancelling first keeps a single loop running; the old loop's pending delay child is
    // cancelled along with it.
    cancelSync()
    syncJob = CoroutineScopes.getSharedScope().launch(
        context = serviceCoroutineDispatcher + createExceptionHandler(callbackCoroutineDispatcher, listener)
    ) {
        while (isActive) {
            // The config must finish before any service starts; awaitAll rethrows the first task
            // failure, which fails this job.
            createTasks(this, arrayOf(config), listener).awaitAll()
            createTasks(this, services, listener).awaitAll()
            invokeCallback(callbackCoroutineDispatcher, listener, syncState, *services)

            val delay = services.getRefreshDelay()
            // Two hours when no enabled service provides a refresh delay
            val finalDelay = if (delay > 0) delay else 7200000L

            syncState = SyncState.SUCCESS_PERIODIC

            try {
                delayJob = launch {
                    // Ends after finalDelay or as soon as wakeUpConfigSync emits, whichever comes
                    // first; either way the next pass starts.
                    withTimeoutOrNull(finalDelay) {
                        syncChannel.first()
                    }
                }
                // If the loop is cancelled here, join throws CancellationException, which the
                // catch logs; isActive is then false and the loop ends.
                delayJob?.join()
            } catch (e: Exception) {
                ErrorLogger.log(e)
            }
        }
    }
}

/**
 * Example: enabled delays 0, 5000 and 3000 give 5000, the first positive one in array order; if
 * none is positive the result is 0.
 */
private fun Array<out ConfigService>.getRefreshDelay(): Long {
    val delay =
        filter { it.isEnabled() && it.delayMillis > 0 }.mapNotNull { it.delayMillis }.firstOrNull()
    return delay ?: 0
}

private suspend fun createTasks(
    scope: CoroutineScope,
    configServiceList: Array<out ConfigService>,
    listener: SyncListener
) =
    configServiceList.filter { it.isEnabled() }.map {
        scope.async {
            val result = it.sync(listener)
            if (result == SyncState.FAILURE_AND_STOP) {
                throw AdFormatException("Was not able to download ${it::class.java.simpleName} correctly")
            }
        }.apply {
            // This also runs on cancellation, so a task cancelled because a sibling failed still
            // gets onFailure.
            invokeOnCompletion { throwable ->
                if (throwable != null) {
                    it.onFailure()
                }
            }
        }
    }

fun invokeCallback(
    callbackCoroutineDispatcher: CoroutineDispatcher,
    listener: SyncListener,
    syncState: SyncState,
    vararg ahServices: ConfigService
) {
    ahServices.forEach { it.release() }
    CoroutineScopes.getSharedScope().launch(context = callbackCoroutineDispatcher) {
        listener.onStateChanged(syncState)
    }
}

private fun createExceptionHandler(
    callbackCoroutineDispatcher: CoroutineDispatcher,
    listener: SyncListener
) = CoroutineExceptionHandler { _, throwable ->
    ErrorLogger.log(throwable)
    // No services are passed, so nothing is released on this path.
    invokeCallback(callbackCoroutineDispatcher, listener, SyncState.FAILURE_AND_STOP)
}


fun wakeUpConfigSync() {
    CoroutineScopes.getSharedScope().launch {
        syncChannel.emit(Unit)
    }
}

/**
 * Cancels the current synchronization job, if it is running.
 */
fun cancelSync() {
    syncJob?.cancel()
}

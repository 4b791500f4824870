/*
 * Runs the block against a SafeCollector built from the caller's collector and current coroutine
 * context, and calls releaseIntercepted afterwards even when the block throws.
 */
package unnamed

import kotlin.coroutines.coroutineContext

/**
 * Adapter for providing safe implementation of [collect] for flows
 */
class SafeCollectFlow<T>(private val block: suspend (DataCollector<T>) -> Unit) : DataFlow<T>,
    CoroutineMarker {

    override suspend fun collect(collector: DataCollector<T>) {
        val safeCollector = SafeCollector<T>(collector, coroutineContext)
        try {
            block(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}

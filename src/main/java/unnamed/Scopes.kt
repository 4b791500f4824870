package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** kotlinx.coroutines' coroutineScope, under the name that the renderer's callers use. */
object Scopes {

    /** Runs [block] in a new scope and returns once it and every coroutine it launched are done. */
    suspend fun <R> runScoped(block: suspend CoroutineScope.() -> R): R = coroutineScope(block)
}

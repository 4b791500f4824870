package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** kotlinx.coroutines' withContext, under the name that the renderer's callers use. */
object CommonUtils {

    /** Runs [block] on [context] (a dispatcher) and gives its result. */
    suspend fun <T> withDispatcher(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
        withContext(context, block)
}

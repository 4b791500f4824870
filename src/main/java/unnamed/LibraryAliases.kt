package unnamed

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// The names under which the recovered callers reach Kotlin and kotlinx classes; each hands on to the real one.

/** kotlinx.coroutines' launch, with the context and start that callers may leave null. */
object CoroutineLauncher {
    fun launch(
        scope: kotlinx.coroutines.CoroutineScope,
        context: CoroutineContext? = null,
        start: CoroutineStart? = null,
        block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit,
    ): Job = scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}

/** kotlin.Lazy, as the Java callers hold it. */
interface LazyValue<out T> : Lazy<T>

/** kotlin.lazy, for the Java callers. */
object LazyFactory {
    @JvmStatic
    fun <T> create(initializer: () -> T): LazyValue<T> = object : LazyValue<T>, Lazy<T> by lazy(initializer) {}
}

/** The collector that a flow's body emits to. */
typealias ValueCollector = kotlinx.coroutines.flow.FlowCollector<Any?>

/** The player library's device info (stand-in ik1), which the player listener's callbacks carry. */
typealias DeviceInfo = ik1

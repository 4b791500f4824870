package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// The names under which the recovered callers reach Kotlin and kotlinx classes; each hands on to the real one.

/** Dispatchers.Main, under each spelling that the callers use (the object itself, INSTANCE, MAIN, main, ...). */
object MainDispatchers : MainCoroutineDispatcher() {
    @JvmField val MAIN: MainCoroutineDispatcher = Dispatchers.Main
    @JvmField val DISPATCHER: MainCoroutineDispatcher = MAIN
    @JvmField val main: MainCoroutineDispatcher = MAIN
    @JvmField val dispatcher: MainCoroutineDispatcher = MAIN
    @JvmField val a: MainCoroutineDispatcher = MAIN
    @JvmField val MainImmediate: MainCoroutineDispatcher = MAIN.immediate

    override val immediate: MainCoroutineDispatcher get() = MainImmediate
    override fun isDispatchNeeded(context: CoroutineContext) = MAIN.isDispatchNeeded(context)
    override fun dispatch(context: CoroutineContext, block: Runnable) = MAIN.dispatch(context, block)
}

/** Dispatchers.IO, under each spelling that the callers use. */
object IoDispatchers : CoroutineDispatcher() {
    @JvmField val IO: CoroutineDispatcher = Dispatchers.IO
    @JvmField val DISPATCHER: CoroutineDispatcher = IO
    @JvmField val io: CoroutineDispatcher = IO
    @JvmField val dispatcher: CoroutineDispatcher = IO
    @JvmField val a: CoroutineDispatcher = IO

    override fun isDispatchNeeded(context: CoroutineContext) = IO.isDispatchNeeded(context)
    override fun dispatch(context: CoroutineContext, block: Runnable) = IO.dispatch(context, block)
}

typealias tl1 = MainDispatchers
typealias zk3 = IoDispatchers
typealias e01 = CoroutineDispatcher
typealias m01 = kotlinx.coroutines.CoroutineScope
typealias CoroutineScopeHolder = kotlinx.coroutines.CoroutineScope
typealias CoroutineScope = kotlinx.coroutines.CoroutineScope

/** The empty list. */
object ot1 {
    @JvmField val a: List<Nothing> = emptyList()
}

/** A supervisor job, the parent of a scope whose children fail alone. */
object fi0 {
    fun b(): Job = SupervisorJob()
}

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

/** The drawable of a resource id, as androidx's ContextCompat.getDrawable gives it. */
object iz0 {
    fun b(context: Context, id: Int): Drawable? = context.getDrawable(id)
}

/** The scope that a suspend lambda runs in. */
typealias TaskScope = kotlinx.coroutines.CoroutineScope

/** The collector that a flow's body emits to. */
typealias ValueCollector = kotlinx.coroutines.flow.FlowCollector<Any?>

/** The player library's device info (stand-in ik1), which the player listener's callbacks carry. */
typealias DeviceInfo = ik1

package unnamed

// The names under which the recovered callers reach Kotlin and kotlinx classes; each hands on to the real one.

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

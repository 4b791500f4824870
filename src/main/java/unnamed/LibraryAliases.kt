package unnamed

// The names under which the recovered callers reach Kotlin and kotlinx classes; each hands on to the real one.

/** The collector that a flow's body emits to. */
typealias ValueCollector = kotlinx.coroutines.flow.FlowCollector<Any?>

/** The player library's device info (stand-in ik1), which the player listener's callbacks carry. */
typealias DeviceInfo = ik1

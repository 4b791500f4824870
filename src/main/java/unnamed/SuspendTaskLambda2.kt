package unnamed

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamEventForwarder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * The body of a flow's producer, picked by [kind]:
 * 14: the stream states of a StreamManager ([owner]): while the flow is collected, the manager's
 * state listener sends each state that it dispatches into the flow.
 *
 * [completion] is the continuation slot of the caller's form; the callers pass null.
 */
class SuspendTaskLambda2(
    private val owner: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
    private val kind: Int,
) : suspend (ProducerScope<Any?>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<Any?>) {
        when (kind) {
            14 -> {
                val manager = owner as StreamManager
                // Set before awaitClose so that no state dispatched once collection starts is
                // missed.
                manager.stateListener = StreamEventForwarder(scope, 1)
                // Suspends until the collector stops or the channel closes, then clears the
                // listener so that nothing more is sent into the closed channel.
                scope.awaitClose { manager.stateListener = null }
            }
            else -> throw IllegalArgumentException("No producer of kind $kind")
        }
    }
}

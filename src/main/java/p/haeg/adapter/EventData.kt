package p.haeg.adapter

/**
 * An event and the listener that a component subscribes to it on the [EventBus]: [bind] names the
 * event, [listen] gives the listener, and [clean] drops the listener once it is unsubscribed.
 */
class EventData<T>(
    private val event: AdEvent,
    onEvent: (T) -> Unit,
) {
    private var onEvent: ((T) -> Unit)? = onEvent

    fun bind(): AdEvent = event

    fun listen(): ((T) -> Unit)? = onEvent

    fun clean() {
        // After this, listen returns null while bind still returns the event.
        onEvent = null
    }
}

package p.haeg.adapter

/**
 * Turns a Kotlin lambda into a ResponseCallback.
 */
class ConsumerCallbackWrapper(private val callback: (String?) -> Unit) : ResponseCallback {
    override fun accept(t: String?) {
        callback(t)
    }
}

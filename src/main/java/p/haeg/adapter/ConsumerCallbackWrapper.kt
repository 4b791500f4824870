/*
 * Adapts a Kotlin lambda to ResponseCallback by passing each accepted value, null included,
 * straight through.
 */
package p.haeg.adapter

class ConsumerCallbackWrapper(private val callback: (String?) -> Unit) : ResponseCallback<String?> {
    override fun accept(t: String?) {
        callback(t)
    }
}

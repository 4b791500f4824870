/*
 * Pairs an ad event with an optional callback that can be dropped.
 */
package p.haeg.adapter

data class EventBusParams<T>(
    val event: AdEvent,
    var callback: ((T) -> Unit)?,
) {
    fun clearCallback() {
        callback = null
    }
}

/*
 * Holds one millisecond timestamp, which reads -1 until it is set.
 */
package p.haeg.adapter

internal class Timestamp2{
    private var timestamp: Long = -1L

    var timestampMs: Long
        get() = timestamp
        set(value) {
            timestamp = value
        }

    fun reset() {
    }
}

/*
 * Monotonic time source that reports nanoseconds elapsed since the object was initialised, read
 * from System.nanoTime and wrapped in marks.
 */
package unnamed

object SystemTimeSource : MonotonicSource {
    @JvmField
    val startNanos: Long = System.nanoTime()

    @JvmStatic
    fun elapsedNanos(): Long = System.nanoTime() - startNanos

    override fun markNow(): ElapsedMark = kotlin.time.e(elapsedNanos())

    override fun toString(): String = "TimeSource(System.nanoTime())"
}

/*
 * Holds an optional failure cause; two instances are equal whenever their causes are equal,
 * including when both are null.
 */
package unnamed

class ClosedState(@JvmField val cause: Throwable?) : FailureState() {
    override fun equals(other: Any?): Boolean {
        return other is ClosedState && cause == other.cause
    }
    override fun hashCode(): Int {
        return cause?.hashCode() ?: 0
    }
    override fun toString(): String {
        return "Closed($cause)"
    }
}

/*
 * Base for read-only sets. Equality follows the Set contract, using size and containsAll, and the
 * hash is the sum of the element hashes.
 */
package unnamed

abstract class AbstractReadOnlySet<out E>() : AbstractCollection<E>(), Set<E> {

    constructor(unused: Int) : this()

    /**
     * Subclasses must override this, because hashCode walks the elements through it.
     */
    override fun iterator(): Iterator<E> =
        throw UnsupportedOperationException("Operation is not supported for read-only collection")

    @Suppress("UNCHECKED_CAST")
    final override fun equals(other: Any?): Boolean {
        return other === this || other is Set<*> && size == other.size && containsAll(other as Collection<E>)
    }

    final override fun hashCode(): Int {
        var result = 0
        for (element in this) {
            result += element?.hashCode() ?: 0
        }
        return result
    }

    companion object
}

package unnamed

import java.util.Comparator

private object ReverseNaturalOrder : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    /**
     * Reversing a reversed natural order yields the natural order itself rather than wrapping this
     * comparator.
     */
    override fun reversed(): Comparator<Comparable<Any>> = naturalOrder()
}

/*
 * One comparator class serves many sort orders. The constructor argument selects a branch, and
 * that branch casts both arguments to its own element type and compares one field. A comparator
 * with a given selector must only see elements of that branch's type, or the cast throws
 * ClassCastException. DEFAULT uses selector 0, which sorts deepest first.
 */
package unnamed

import io.bidmachine.AdResponse
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.sdk.MetricRequirement
import java.nio.charset.Charset
import java.util.Comparator
import kotlin.Pair

class SortComparator(val i: Int) : Comparator<Any?>{
    public override fun compare(x: Any?, y: Any?): Int {
        when(i){
            0 -> {
                x as SortItem
                y as SortItem
                // Deeper items sort first, and equal depths fall back to hashCode order. For
                // example, depth 5 sorts before depth 2.
                val c = y.depth.compareTo(x.depth)
                return if (c == 0) x.hashCode().compareTo(y.hashCode()) else c
            }
            3 -> {
                x as SortItem
                y as SortItem
                // Mirrors branch 0 but puts the shallowest items first.
                val c = x.depth.compareTo(y.depth)
                return if (c == 0) x.hashCode().compareTo(y.hashCode()) else c
            }

            1 -> {
                x as Rendering.Phase
                y as Rendering.Phase
                return ComparableUtil.compareNullable(x.sequence, y.sequence)
            }

            2 -> {
                x as WeightedItem
                y as WeightedItem
                return ComparableUtil.compareNullable(x.weight, y.weight)
            }
            4 -> {
                x as ListItemInfo
                y as ListItemInfo
                // Items that have a recyclerView come before items without one. Among equals,
                // urgent items come first, then higher priority, then smaller distance. For
                // example, with x.priority 3 and y.priority 5, a is 2, so y sorts ahead.
                if ((x.recyclerView == null) != (y.recyclerView == null)) {
                    return if (x.recyclerView == null) 1 else -1
                } else {
                    if(x.urgent == y.urgent)
                    {
                        var a = y.priority - x.priority
                        return if (a == 0) x.distance - y.distance else a
                    }
                    else return if (x.urgent) -1 else 1
                }

            }
            5 -> {
                x as OrderedEntry
                y as OrderedEntry
                // Ascending by order, the difference giving the sign.
                return x.order  - y.order
            }

            6 -> {
                x as Charset
                y as Charset
                return ComparableUtil.compareNullable(CharsetUtil.priorityOf(x), CharsetUtil.priorityOf(y))
            }

            7 -> {
                x as Pair<*, *>
                y as Pair<*, *>
                // The arguments are swapped, so pairs with a larger Float second sort first.
                return ComparableUtil.compareNullable(y.second as Float?, x.second as Float?)
            }

            // Uses natural ordering, so the elements must implement Comparable.
            8 -> return (x as Comparable<Any?>).compareTo(y)

            9 -> {
                x as NodeEntry
                y as NodeEntry
                // A missing node or item reaches compareNullable as a null order.
                val a = x.node?.item?.order
                val b = y.node?.item?.order
                return ComparableUtil.compareNullable(a, b)
            }
            10 -> {
                x as QuantityEntry
                y as QuantityEntry
                return x.quantity - y.quantity
            }
            11 -> {
                x as MetricRequirement
                y as MetricRequirement
                return ComparableUtil.compareNullable(x.measurementIndex, y.measurementIndex)
            }
            12 -> {
                x as RankedItem
                y as RankedItem
                return ComparableUtil.compareNullable(x.rank, y.rank)
            }
            13 -> {
                x as OffsetItem
                y as OffsetItem
                return x.offset - y.offset
            }
            14 -> {
                x as ValueItem
                y as ValueItem
                return ComparableUtil.compareNullable(x.value, y.value)
            }
            15 -> {
                x as AdResponse
                y as AdResponse
                // Higher price sorts first because y is compared against x.
                return y.getPrice().compareTo(x.getPrice())
            }


            else -> {
                // Every other selector value, negatives included, orders ads by config priority.
                x as RankedAd
                y as RankedAd
                return ComparableUtil.compareNullable(x.config.priority, y.config.priority)
            }
        }
    }

    companion object {
        val DEFAULT = SortComparator(0)
    }
}

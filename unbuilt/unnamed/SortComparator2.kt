/*
 * Orders values through a single Comparator whose arity field picks one of thirty comparison
 * rules, each of which casts both arguments to the one type it expects before comparing them. Most
 * rules chain keys and fall back to the next key only on a tie. Several negate the result or swap
 * the arguments to give descending order. A value of the wrong type makes the cast throw
 * ClassCastException, and any arity outside 0 to 28 takes the final branch.
 */
package unnamed

import com.facebook.internal.instrument.errorreport.ErrorReportData
import com.facebook.internal.instrument.errorreport.ErrorReportHandler
import com.google.firebase.firestore.model.DocumentKey

/**
 * arity is fixed at construction, so one instance applies the same rule to every pair it compares.
 */
class SortComparator2(@JvmField val arity: Int) : Comparator<Any?> {
    override fun compare(left: Any?, right: Any?): Int {
        when (arity) {
            0 -> {
                left as TrackCandidate
                right as TrackCandidate
                // The direction for the later keys depends only on left's two flags: ORDER when
                // both are true, otherwise the inverted ordering, so right's flags never affect
                // it.
                val order = if (left.withinConstraints && left.withinCapabilities) TrackOrdering.ORDER
                    else TrackOrdering.ORDER.inverted()
                // The first primaryKey comparison uses a direction chosen by
                // left.settings.preferLowest. secondaryKey, and then primaryKey again under the
                // flag-based order, are consulted only while the chain still ties.
                return CompareChain.START.compare(
                    left.primaryKey,
                    right.primaryKey,
                    if (left.settings.preferLowest) TrackOrdering.ORDER.inverted() else TrackOrdering.NO_ORDER
                ).compare(left.secondaryKey, right.secondaryKey, order)
                    .compare(left.primaryKey, right.primaryKey, order)
                    .result()
            }

            1 -> {
                left as PrimaryTrackCandidate
                right as PrimaryTrackCandidate
                // As in rule 0, the direction comes from left's flags alone. primaryKey decides,
                // and secondaryKey only breaks ties.
                val order = if (left.withinConstraints && left.withinCapabilities) PrimaryTrackOrdering.ORDER
                    else PrimaryTrackOrdering.ORDER.inverted()
                return CompareChain.START.compare(
                    left.primaryKey,
                    right.primaryKey,
                    order
                ).compare(left.secondaryKey, right.secondaryKey,
                    order
                ).result()
            }

            2 -> {
                left as SecondaryTrackCandidate
                right as SecondaryTrackCandidate
                // This follows the same scheme as rule 1, using the secondary ordering.
                val order = if (left.withinConstraints && left.withinCapabilities) SecondaryTrackOrdering.ORDER
                    else SecondaryTrackOrdering.ORDER.inverted()
                return CompareChain.START.compare(
                    left.primaryKey,
                    right.primaryKey,
                    order
                ).compare(left.secondaryKey, right.secondaryKey,
                    order
                ).result()
            }

            3 -> {
                left as DocumentKey
                right as DocumentKey
                return left.compareTo(right)
            }

            4 -> {
                left as VersionedKey
                right as VersionedKey
                // The key comes first and the version breaks ties. Rule 5 below swaps that
                // priority, so the two rules can order the same list differently.
                return left.key.compareKey(right.key).let {if (it == 0) left.version.compareTo(right.version) else it }
            }

            5 -> {
                left as VersionedKey
                right as VersionedKey
                return left.version.compareTo(right.version).let {if (it == 0) left.key.compareKey(right.key) else it }
            }

            6 -> {
                left as ErrorReportData
                right as ErrorReportData
                return ErrorReportHandler.c(left, right)
            }

            7 -> {
                left as IndexDefinition
                right as IndexDefinition
                // The collection group decides first; only on a tie are the two segment lists
                // walked in step.
                var result = left.collectionGroup.compareTo(right.collectionGroup)
                if (result == 0) {
                    val iterator = left.segments.iterator()
                    val otherIterator = right.segments.iterator()
                    do {
                        // When either list runs out, Boolean order (false before true) puts the
                        // shorter list first. With left holding two segments and right one equal
                        // segment, true.compareTo(false) gives 1; two lists that run out together
                        // give 0.
                        if (!iterator.hasNext() || !otherIterator.hasNext()) {
                            return iterator.hasNext().compareTo(otherIterator.hasNext())
                        }
                        val segment = iterator.next()
                        val otherSegment = otherIterator.next()
                        // The field path decides each segment pair and the kind only breaks a tie.
                        // The loop stops at the first pair that differs.
                        result = segment.fieldPath.comparePath(otherSegment.fieldPath)
                        if (result == 0) {
                            result = KindComparison.compareKinds(segment.kind, otherSegment.kind)
                        }
                    } while (result == 0)
                }
                return result
            }

            8 -> {
                left as SortableEntry
                right as SortableEntry
                return SortKeys.keyOf(left).compareSortKey(SortKeys.keyOf(right))
            }

            9 -> {
                left as ByteArray
                right as ByteArray
                // Shorter arrays sort first regardless of content. Equal-length arrays compare at
                // the first differing byte by signed difference, so 5 against -3 gives 8, and
                // identical arrays give 0.
                return if (left.size == right.size) {
                    left.withIndex()
                        .firstNotNullOfOrNull { sels -> (sels.value - right[sels.index]).takeIf { it != 0 } }
                        ?: 0
                } else left.size - right.size
            }

            10 -> {
                left as PricedOffer
                right as PricedOffer
                // Negating the comparison sorts higher prices first; rules 11 and 12 do the same
                // for score and weight.
                return -left.details.getPrice().compareTo(right.details.getPrice())
            }

            11 -> {
                left as ScoredCandidate
                right as ScoredCandidate
                return -left.metrics.score.compareTo(right.metrics.score)
            }

            12 -> {
                left as WeightedItem
                right as WeightedItem
                return -left.weight.compareTo(right.weight)
            }

            13 -> {
                left as Pair<*, *>
                right as Pair<*, *>
                // Each pair is ranked by second minus first, so (2, 9), with a span of 7, sorts
                // after (4, 6), with a span of 2.
                return (left.second as Number).toInt() - (left.first as Number).toInt() -
                    ((right.second as Number).toInt() - (right.first as Number).toInt())
            }

            14 -> {
                left as LayeredNode
                right as LayeredNode
                // A lower zIndex comes first, and an equal zIndex falls back to insertionOrder.
                return left.zIndex.let {if (it == right.zIndex) left.insertionOrder.compareTo(right.insertionOrder) else it.compareTo(right.zIndex) }
            }

            15 -> {
                left as TimedEntry
                right as TimedEntry
                // The sign comes from comparing the timestamps rather than from narrowing the Long
                // difference. Only equal timestamps reach compareEntry.
                return (left.timestamp - right.timestamp).let {if (it == 0L) left.compareEntry(right) else if (left.timestamp < right.timestamp) -1 else 1 }
            }

            16 -> {
                left as Long
                // The arguments are swapped, so larger Longs sort first.
                return (right as Long).compareTo(left)
            }

            17 -> {
                left as Int
                return left.compareTo(right as Int)
            }

            18 -> {
                left as String
                return left.compareTo(right as String)
            }

            19 -> {
                left as IndexDefinition
                right as IndexDefinition
                // The sequence number decides, and a tie falls back to the collection group.
                return left.state.sequenceNumber.compareTo(right.state.sequenceNumber).takeIf { it != 0 }?.let { it } ?: left.collectionGroup.compareTo(right.collectionGroup)
            }

            20 -> {
                left as PrioritizedItem
                right as PrioritizedItem
                return left.priority.compareTo(right.priority)
            }

            21 -> {
                left as KeyedRecord
                right as KeyedRecord
                // Both records must be SimpleKeyedRecord instances, otherwise the cast throws.
                return (left as SimpleKeyedRecord).key.compareTo((right as SimpleKeyedRecord).key)
            }

            22 -> {
                left as RankedPoint
                right as RankedPoint
                // Rules 22 to 24 sort points, lines and areas by ascending order value; rules 25
                // to 27 sort the same three types by ascending magnitude.
                return left.order - right.order
            }

            23 -> {
                left as RankedLine
                right as RankedLine
                return left.order - right.order
            }

            24 -> {
                left as RankedArea
                right as RankedArea
                return left.order - right.order
            }

            25 -> {
                left as RankedPoint
                right as RankedPoint
                return left.magnitude.compareTo(right.magnitude)
            }

            26 -> {
                left as RankedLine
                right as RankedLine
                return left.magnitude.compareTo(right.magnitude)
            }

            27 -> {
                left as RankedArea
                right as RankedArea
                return left.magnitude.compareTo(right.magnitude)
            }

            28 -> {
                left as CountedTerm
                right as CountedTerm
                // A higher count comes first because right is compared to left. Ties fall to
                // primaryText and then to secondaryText, both ascending; the final branch applies
                // the same rule to CountedPhrase.
                return right.count.compareTo(left.count).takeIf { it != 0 }
                    ?: left.primaryText.compareTo(right.primaryText).takeIf { it != 0 } ?: left.secondaryText.compareTo(right.secondaryText)
            }

            else -> {
                // This branch is reached for arity 29 and for any other value not listed above.
                left as CountedPhrase
                right as CountedPhrase
                return right.count.compareTo(left.count).takeIf { it != 0 }
                    ?: left.primaryText.compareTo(right.primaryText).takeIf { it != 0 } ?: left.secondaryText.compareTo(right.secondaryText)
            }
        }
    }
}

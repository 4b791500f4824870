/*
 * Defines a pipeline stage named "sort" that holds an array of sort orders. args converts each
 * order to its proto form, describe prints them, and evaluate sorts an input list with a
 * comparator built from the orders and the bound holder.
 */
package unnamed

import com.google.firebase.firestore.UserDataReader

class SortFunction(@JvmField val orderBys: Array<SortOrder>, name: StageOptions) : PipelineStage("sort", name) {

    override fun args(
        udfs: UserDataReader
    ): Sequence<*> {
        // The mapping is lazy, so toProto runs only when the sequence is consumed.
        return orderBys.asSequence().map { it.toProto(udfs) }
    }

    override fun describe(): String {
        return "$stageName(${orderBys.joinToString(",") { it.toString() }})"
    }

    override fun evaluate(bind: MultiTypeHolder, inputs: List<*>): List<*> {
        return CollectionHelpers.sortWith(SortOrderComparator(orderBys, bind), inputs)
    }

    companion object {
        @JvmField
        val DEFAULT = SortFunction(
            arrayOf(
                SortOrder(
                    FieldRef.KEY,
                    SortDirection.ASCENDING
                )
            ),
            StageOptions.EMPTY
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Arrays are compared by their contents, not by identity.
        if (other !is SortFunction ||
            !orderBys.contentEquals(other.orderBys) ||
            options != other.options
        ) return false
        return true
    }

    /**
     * The hash mixes the orders' contents with a constant, so objects that are equal still share a
     * hash.
     */
    override fun hashCode() = 31 * orderBys.contentHashCode() + OptionDefaults.EMPTY.hashCode()
}

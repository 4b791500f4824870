package p.haeg.adapter

import android.content.ContentValues

/**
 * One query on a table of the SDK's local database (the tables of DatabaseSchema), handed to
 * Database and CacheStore for a read, save, update or delete.
 *
 * The rows are picked either by [whereKeys] compared with [whereCondition] against [whereArgs],
 * key by key, or by [whereStatement] as written, its "?" filled from [whereArgs]; values always
 * travel as arguments, never inside the statement. [orderKey] and [orderType] sort a read and
 * [limit] caps it (null reads all). [values] are the columns that a save or update writes.
 */
class DbQuery(
    val tableName: String,
    val whereKeys: Array<out String>? = null,
    val whereArgs: Array<out String?>? = null,
    val whereCondition: WhereCondition = WhereCondition.EQUAL,
    val orderType: OrderType? = null,
    val orderKey: String? = null,
    val limit: Int? = null,
    val values: ContentValues? = null,
    val whereStatement: StringBuilder? = null,
) {

    /**
     * A save: the row with these keys and arguments gets [values].
     */
    constructor(
        tableName: String,
        whereKeys: Array<out String>?,
        whereArgs: Array<out String?>?,
        values: ContentValues?,
    ) : this(tableName, whereKeys, whereArgs, WhereCondition.EQUAL, null, null, null, values, null)

    /**
     * The spelling of callers that name the keys idColumns and the arguments args.
     */
    constructor(
        tableName: String,
        idColumns: Array<out String>,
        args: Array<out String?>,
    ) : this(tableName, whereKeys = idColumns, whereArgs = args)

    /**
     * NOT_EQUAL turns each clause around, but the clauses are still joined with AND, so a row is
     * picked only when it differs on every key. A whereStatement ignores this condition.
     */
    enum class WhereCondition {
        EQUAL,
        NOT_EQUAL,
    }

    /**
     * Only DESCENDING changes the sort. ASCENDING and null both sort ascending, and neither sorts
     * at all without orderKey.
     */
    enum class OrderType {
        ASCENDING,
        DESCENDING,
    }

    /**
     * [WhereCondition] under the name some callers use.
     */
    object Operator {
        /**
         * These are the WhereCondition constants themselves, so comparing them with WhereCondition
         * values holds.
         */
        @JvmField
        val EQUAL = WhereCondition.EQUAL

        @JvmField
        val NOT_EQUAL = WhereCondition.NOT_EQUAL
    }

    /**
     * [OrderType] under the name some callers use.
     */
    object Order {
        /**
         * These are the OrderType constants themselves, usable wherever an OrderType is expected.
         */
        @JvmField
        val ASCENDING = OrderType.ASCENDING

        @JvmField
        val DESCENDING = OrderType.DESCENDING
    }
}

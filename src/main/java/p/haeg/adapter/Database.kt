package p.haeg.adapter

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.mibefen.sdk.engine.MibeFen

/**
 * The SDK's local SQLite database, with the tables of [DatabaseSchema]; a [DbQuery] says which
 * table and rows a read, save, update or delete works on, and its values always travel as
 * arguments.
 *
 * Rows are picked by the query's where-statement when it has one, else key by key from its keys and
 * arguments, joined with AND, each compared by the query's condition; a key given twice in a row
 * bounds a range, from its first argument to its second. A null argument matches a NULL column (or,
 * with NOT_EQUAL, any other). A new database version drops the tables and creates them again.
 */
class Database private constructor(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        DatabaseSchema.getCreateStatements().forEach(db::execSQL)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Any version change drops every table, so all stored rows are lost. onCreate then
        // rebuilds the empty tables.
        DatabaseSchema.getTableNames().forEach { db.execSQL("DROP TABLE IF EXISTS $it") }
        onCreate(db)
    }

    /**
     * The rows the query picks, in its order and up to its limit, each mapped; rows the mapper
     * gives null for are left out.
     */
    fun <T> query(query: DbQuery, mapper: BaseCursorMapper<T>): List<T> {
        val (selection, args) = where(query)
        // Without orderKey there is no ordering, whatever orderType says. A null orderType sorts
        // ascending.
        val orderBy = query.orderKey?.let {
            it + if (query.orderType == DbQuery.OrderType.DESCENDING) " DESC" else " ASC"
        }
        val rows = mutableListOf<T>()
        // A null limit reads every picked row.
        readableDatabase.query(query.tableName, null, selection, args, null, null, orderBy, query.limit?.toString())
            .use { cursor ->
                while (cursor.moveToNext()) {
                    mapper.fromCursor(cursor)?.let(rows::add)
                }
            }
        return rows
    }

    /**
     * Writes the query's values to the rows it picks, or as a new row when it picks none.
     */
    fun save(query: DbQuery) {
        val values = query.values ?: return
        val db = writableDatabase
        // The update and the fallback insert commit together or not at all.
        db.beginTransaction()
        try {
            // A query with no where-keys and no statement updates every row, so it inserts only
            // into an empty table.
            if (update(db, query, values) == 0) {
                db.insert(query.tableName, null, values)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Writes the query's values to the rows it picks; the number of rows changed. A query's order
     * and limit do not apply.
     */
    fun update(query: DbQuery): Int {
        val values = query.values ?: return 0
        return update(writableDatabase, query, values)
    }

    /**
     * Removes the rows the query picks; the number of rows removed.
     */
    fun delete(query: DbQuery): Int {
        val (selection, args) = where(query)
        return writableDatabase.delete(query.tableName, selection, args)
    }

    private fun update(db: SQLiteDatabase, query: DbQuery, values: ContentValues): Int {
        val (selection, args) = where(query)
        return db.update(query.tableName, values, selection, args)
    }

    private fun where(query: DbQuery): Pair<String?, Array<String>?> {
        query.whereStatement?.let { statement ->
            return statement.toString() to query.whereArgs?.map { it.orEmpty() }?.toTypedArray()
        }
        // With no keys there is no where clause, and every row of the table is picked.
        val keys = query.whereKeys ?: return null to null
        val values = query.whereArgs.orEmpty()
        val equal = query.whereCondition == DbQuery.WhereCondition.EQUAL
        val clauses = mutableListOf<String>()
        val args = mutableListOf<String>()
        var i = 0
        while (i < keys.size) {
            val key = keys[i]
            // An argument list shorter than the keys leaves the extra keys null, so they match IS
            // NULL.
            val value = values.getOrNull(i)
            // A range needs both of its arguments non-null. Keys ["ts","ts"] with ["10","20"] give
            // "ts >= ? AND ts <= ?"; under NOT_EQUAL they give "(ts < ? OR ts > ?)".
            if (i + 1 < keys.size && keys[i + 1] == key && value != null && values.getOrNull(i + 1) != null) {
                clauses += if (equal) "$key >= ? AND $key <= ?" else "($key < ? OR $key > ?)"
                args += value
                args += values[i + 1]!!
                i += 2
                continue
            }
            if (value == null) {
                clauses += if (equal) "$key IS NULL" else "$key IS NOT NULL"
            } else {
                clauses += if (equal) "$key = ?" else "$key != ?"
                args += value
            }
            i++
        }
        // No clauses or no arguments become null, as SQLiteDatabase expects for "none".
        return clauses.joinToString(" AND ").ifEmpty { null } to args.toTypedArray().takeIf { it.isNotEmpty() }
    }

    companion object {
        private const val DATABASE_NAME = "mibefen_sdk.db"
        private const val DATABASE_VERSION = 1

        @Volatile
        private var instance: Database? = null

        /**
         * Opened with the application context once the SDK has one; before that it throws.
         */
        @JvmStatic
        fun getInstance(): Database = instance ?: synchronized(this) {
            // Checked again under the lock, so two threads cannot open two helpers. The
            // application context keeps the helper from holding an activity.
            instance ?: Database(
                checkNotNull(MibeFen.getContext()) { "The SDK has no context yet" }.applicationContext
            ).also { instance = it }
        }
    }
}

package p.haeg.adapter

import android.database.Cursor

/**
 * Turns the row a database cursor stands on into one record; the local database hands each row
 * of a query to it. A mapper reads its columns in the order its table writes them.
 */
abstract class BaseCursorMapper<T> {

    /** The record of the current row; null for a null or empty cursor. */
    abstract fun fromCursor(cursor: Cursor?): T?
}

package p.haeg.adapter

import android.content.ContentValues
import android.database.Cursor
import org.json.JSONObject

/**
 * The rows of the local "abnormal_table" (one per full-screen ad, written by AbNormalAdFlow) for
 * AbnormalAdManager to send: a row is pending once its ad was closed or blocked, or the app was
 * returned to after it; each is handed on as a JSON object of its columns, in batches, and removed
 * once sent.
 */
internal class AbnormalAdManagerBase private constructor() {

    private val rowMapper = object : BaseCursorMapper<JSONObject>() {
        // NULL and BLOB columns are left out, so a key absent from the JSON may be a null column.
        override fun fromCursor(cursor: Cursor?): JSONObject? = cursor?.let { row ->
            JSONObject().apply {
                for (i in 0 until row.columnCount) {
                    when (row.getType(i)) {
                        // Integers are read as Long so that ms timestamps keep their full range.
                        Cursor.FIELD_TYPE_INTEGER -> put(row.getColumnName(i), row.getLong(i))
                        Cursor.FIELD_TYPE_FLOAT -> put(row.getColumnName(i), row.getDouble(i))
                        Cursor.FIELD_TYPE_STRING -> put(row.getColumnName(i), row.getString(i))
                    }
                }
            }
        }
    }

    /** The row id of the last row taken, so that each batch goes on after the one before. */
    private var lastTakenId = 0L

    /**
     * The next pending rows, at most the remote configuration's "mna" of them; true when the batch
     * is full, so more may follow. Rows whose send fails are taken again by the next start's manager.
     */
    fun takePending(): Pair<Boolean, List<JSONObject>> {
        // The batch size. A batch exactly this big is reported as full.
        val limit = AhConfig.instance.cacheStore.getAnaMaxNumAds()
        val query = DbQuery(
            tableName = TABLE,
            whereStatement = StringBuilder("_id >? AND (et !=? OR bt !=? OR rt !=?)"),
            whereArgs = arrayOf(lastTakenId.toString(), "-1", "-1", "-1"),
            orderType = DbQuery.OrderType.ASCENDING,
            orderKey = "_id",
            limit = limit,
        )
        val batch = Database.getInstance().query(query, rowMapper)
        // The cursor moves before the rows are acknowledged, so this instance never takes the same
        // rows twice. The ascending order puts the highest _id last.
        batch.lastOrNull()?.let { lastTakenId = it.optLong("_id") }
        // With 20 pending rows and a limit of 10, the results are true, true, then false with an
        // empty batch.
        return (batch.size == limit) to batch
    }

    /**
     * Removes the sent rows, by their impression id.
     */
    fun acknowledge(batch: List<JSONObject>) {
        // One delete per row. Deleting by iuuid removes every row with that impression id, not
        // only the one sent.
        batch.forEach {
            Database.getInstance().delete(
                DbQuery(tableName = TABLE, whereKeys = arrayOf("iuuid"), whereArgs = arrayOf(it.optString("iuuid")))
            )
        }
    }

    /**
     * Stamps the return to the app on rows of earlier sessions whose ad was neither closed nor
     * blocked and that have no return time yet.
     */
    fun updateTimestamp(timestamp: Long) {
        val query = DbQuery(
            tableName = TABLE,
            whereStatement = StringBuilder("et =? AND bt =? AND rt =? AND puuid !=?"),
            whereArgs = arrayOf("-1", "-1", "-1", AdConfigHolder.getCurrentPimp().toString()),
            values = ContentValues().apply {
                // Setting rt makes these rows pending for takePending.
                put("rt", timestamp)
            },
        )
        Database.getInstance().update(query)
    }

    companion object {
        private const val TABLE = "abnormal_table"

        /**
         * Each call gives a fresh instance whose cursor starts at 0, so it takes pending rows from
         * the first.
         */
        fun create(): AbnormalAdManagerBase = AbnormalAdManagerBase()
    }
}

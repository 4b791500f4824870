/*
 * Reads and writes LtvAd rows in "ltv_table" through the shared Database and LtvAdDbMapper. Rows
 * are matched by "iuuid" for one impression, by "lt" for lists and deletes, and by "ct", "rt" and
 * "puuid" for return-time updates.
 */
package p.haeg.adapter

import android.content.ContentValues
import com.mibefen.sdk.engine.features.ltv.LtvAd

object LtvStorage {

    private val rowMapper = LtvAdDbMapper()

    /**
     * Fetches rows whose "lt" is not "0", ascending by "lt", with no limit, and casts each one to
     * LtvAd. It keeps a row only if ad_close_ts or return_time is positive. For example, a row
     * with both values at 0 is dropped.
     */
    fun getLtvAds(): List<LtvAd> {
        val query = DbQuery(
            tableName = "ltv_table",
            whereKeys = arrayOf("lt"),
            whereArgs = arrayOf("0"),
            whereCondition = DbQuery.WhereCondition.NOT_EQUAL,
            orderType = DbQuery.OrderType.ASCENDING,
            orderKey = "lt",
            limit = null
        )
        return Database.getInstance().query(query, rowMapper)
            .map { it as LtvAd }
            .filter { it.ad_close_ts > 0 || it.return_time > 0 }
    }

    fun saveAd(ltvAd: LtvAd) {
        val query = DbQuery(
            tableName = "ltv_table",
            whereKeys = arrayOf("iuuid"),
            whereArgs = arrayOf(ltvAd.imp_id),
            values = rowMapper.toContentValues(ltvAd)
        )
        Database.getInstance().save(query)
    }

    /**
     * Uses the ad_loaded_ts of the first and last list entries as the two "lt" arguments. Which
     * rows they match depends on how Database joins the keys. An empty list returns early.
     */
    fun deleteByLoadTimeRange(ltvAdsList: List<LtvAd>) {
        if (ltvAdsList.isEmpty()) return
        val start = ltvAdsList.first().ad_loaded_ts
        val end = ltvAdsList.last().ad_loaded_ts
        val query = DbQuery(
            tableName = "ltv_table",
            whereKeys = arrayOf("lt", "lt"),
            whereArgs = arrayOf(start.toString(), end.toString())
        )
        Database.getInstance().delete(query)
    }

    fun deleteByImpId(impId: String) {
        val query = DbQuery(
            tableName = "ltv_table",
            whereKeys = arrayOf("iuuid"),
            whereArgs = arrayOf(impId)
        )
        Database.getInstance().delete(query)
    }

    /**
     * Only rows whose "ct" and "rt" are both "-1" and whose "puuid" differs from the current value
     * get this timestamp. Because "rt" must be "-1", a row that already has a return time is never
     * overwritten.
     */
    fun updateReturnTime(returnTimestamp: Long) {
        val query = DbQuery(
            tableName = "ltv_table",
            whereStatement = StringBuilder("ct =? AND rt =? AND puuid !=?"),
            whereArgs = arrayOf("-1", "-1", AdConfigHolder.getCurrentPimp().toString()),
            values = ContentValues().apply {
                put("rt", returnTimestamp)
            },
            orderType = DbQuery.OrderType.DESCENDING,
            orderKey = "dt",
            limit = null
        )
        Database.getInstance().update(query)
    }
}

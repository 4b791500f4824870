/*
 * UanDataMapper converts UANData to ContentValues with short column keys, and converts a cursor
 * row back into UANData. The read side uses fixed column positions 0 to 13. Those positions line
 * up with the keys only if the query returns its columns in the same order the put calls use, from
 * fr to ts. Booleans are read back as integers, and mediation and ad network are read back as
 * numbers.
 */
package p.haeg.adapter

import android.content.ContentValues
import android.database.Cursor
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANFailureReason

class UanDataMapper : BaseCursorMapper<UANData>() {

    fun toContentValues(entry: UANData?): ContentValues = ContentValues().apply {
        // A null entry gives an empty ContentValues with no columns.
        entry ?: return this

        // A missing failure reason is stored as "" so the fr column is always filled.
        entry.failureReason?.let {
            put("fr", it.toString())
        } ?: run {
            put("fr", "")
        }
        // These are read back with toIntOrNull. For example, "7" becomes 7, while a non-numeric
        // text becomes -1.
        put("me", entry.mediation.toString())
        put("me_ver", entry.mediationVersion)
        put("an", entry.adNetwork.toString())
        put("an_ver", entry.adNetworkVersion)
        put("desc", entry.description)
        put("ah_sr", entry.ahSDKSupportRange)
        put("i_f", entry.isFreshInstall)
        put("i_d", entry.isInitDone)
        put("c_l", entry.isConfigLoaded)
        put("q", entry.quantity)
        put("a_f", entry.adFormat)
        put("p_a_f", entry.presentationAdFormat)
        put("ts", entry.timestamp)
    }

    override fun fromCursor(cursor: Cursor?): UANData? {
        return cursor?.let { cur ->
            if (cur.count >= 1) {
                val FR = cur.getString(0)
                val ME = cur.getString(1)
                val ME_VER = cur.getString(2)
                val AN = cur.getString(3)
                val AN_VER = cur.getString(4)
                val DESC = cur.getString(5)
                val AH_SR = cur.getString(6)
                // Only a stored 1 counts as true; 0 or any other number gives false.
                val I_F: Boolean = cur.getInt(7) == 1
                val I_D: Boolean = cur.getInt(8) == 1
                val C_L: Boolean = cur.getInt(9) == 1
                val Q = cur.getInt(10)
                val A_F = cur.getInt(11)
                val P_A_F = cur.getInt(12)
                val TS = cur.getLong(13)

                // Mediation and ad network are stored as numbers; -1 when unparsable
                val data = UANData(
                    Q,
                    UANFailureReason.fromString(FR),
                    DESC,
                    ME.toIntOrNull() ?: -1,
                    ME_VER,
                    AN.toIntOrNull() ?: -1,
                    AN_VER,
                    AH_SR,
                    I_F,
                    I_D,
                    C_L,
                    A_F,
                    P_A_F,
                    TS,
                )
                data
            } else {
                null
            }
        }
    }
}

/*
 * Maps LtvAd records to and from database rows. toContentValues writes each field under a short
 * column key and stores the blocked-trigger set as JSON array text. fromCursor reads the current
 * row by fixed column index, so those positions must match the table's column order. Index 0 is
 * not read.
 */
package p.haeg.adapter;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.features.ltv.LtvAd;

import org.json.JSONArray;

public class LtvAdDbMapper extends BaseCursorMapper<LtvAd> {
    @NonNull
    public ContentValues toContentValues(LtvAd ad) {
        ContentValues contentValues = new ContentValues();
        // A null ad yields an empty ContentValues rather than null.
        if (ad == null) {
            return contentValues;
        }
        contentValues.put("puuid", ad.getPimp_id());
        contentValues.put("iuuid", ad.getImp_id());
        contentValues.put("padf", ad.getPadf());
        contentValues.put("cid", ad.getCreative_id());
        contentValues.put("me", ad.getMediation());
        contentValues.put("me_ver", ad.getMediation_ver());
        contentValues.put("an", ad.getAd_network());
        contentValues.put("an_ver", ad.getAd_network_ver());
        contentValues.put("lt", ad.getAd_loaded_ts());
        contentValues.put("dt", ad.getAd_display_ts());
        contentValues.put("ct", ad.getAd_close_ts());
        contentValues.put("clicks", ad.getAd_clicks());
        contentValues.put("rev", ad.getRevenue());
        contentValues.put("pr", ad.getPrecision());
        contentValues.put("rt", ad.getReturn_time());
        // Example: blocked triggers {3, 7} are stored as the text "[3,7]".
        contentValues.put("blocked_triggers", new JSONArray(ad.getBlocked_triggers()).toString());
        return contentValues;
    }

    @Nullable
    @Override
    public LtvAd fromCursor(Cursor cursor) {
        // Reads the cursor's current position without moving it. getCount only confirms that a row
        // exists, so the caller must have positioned the cursor. A null or empty cursor returns
        // null.
        if (cursor != null && cursor.getCount() >= 1) {
            LtvAd ad = new LtvAd();
            ad.setPimp_id(cursor.getString(1));
            ad.setImp_id(cursor.getString(2));
            ad.setPadf(cursor.getInt(3));
            ad.setCreative_id(cursor.getString(4));
            ad.setMediation(cursor.getInt(5));
            ad.setMediation_ver(cursor.getString(6));
            ad.setAd_network(cursor.getInt(7));
            ad.setAd_network_ver(cursor.getString(8));
            ad.setAd_loaded_ts(cursor.getLong(9));
            ad.setAd_display_ts(cursor.getLong(10));
            ad.setAd_close_ts(cursor.getLong(11));
            ad.setAd_clicks(cursor.getInt(12));
            ad.setRevenue(cursor.getDouble(13));
            ad.setPrecision(cursor.getString(14));
            // The return time sits at column 16, after the blocked triggers at 15.
            ad.setReturn_time(cursor.getLong(16));
            // If the trigger text fails to parse, the ad keeps its default blocked triggers and is
            // still returned.
            try {
                ad.setBlocked_triggers(JsonUtils.toIntSetFromString(cursor.getString(15)));
            } catch (Exception ignored) {
            }
            return ad;
        }
        return null;
    }

}

/*
 * Reads typed values from the JSONObject supplied by a JsonSource, substituting a default for each
 * missing key instead of throwing. Every call locks this reader and fetches baseConfig.jsonData
 * again, so a replaced source object is seen on the next read.
 */
package p.haeg.adapter

import org.json.JSONArray
import org.json.JSONObject

class JsonConfigReader(
    val baseConfig: JsonSource
) {
    val json: JSONObject
        @Synchronized get() = baseConfig.jsonData

    @Synchronized
    fun getString(key: String?, default: String): String {
        return json.optString(key, default)
    }

    @Synchronized
    fun getDouble(key: String?): Double {
        return json.optDouble(key, 0.0)
    }

    @Synchronized
    fun getJsonArray(key: String?): JSONArray {
        // Gives a new empty array rather than null, so callers can iterate without checks;
        // getJsonObject does the same with an empty object.
        return json.optJSONArray(key) ?: JSONArray()
    }

    @Synchronized
    fun getJsonObject(key: String?): JSONObject {
        return json.optJSONObject(key) ?: JSONObject()
    }

    @Synchronized
    fun getLongOrZero(key: String?): Long {
        return json.optLong(key, 0)
    }

    @Synchronized
    fun getStringOrEmpty(key: String?): String {
        return json.optString(key, "")
    }

    @Synchronized
    fun getBoolean(key: String?): Boolean {
        return json.optBoolean(key, false)
    }

    @Synchronized
    fun getInt(key: String?, default: Int): Int {
        return json.optInt(key, default)
    }

    @Synchronized
    fun getLong(key: String?, default: Long): Long {
        return json.optLong(key, default)
    }
}

/*
 * Gathers JS wrapper entries into one JSONArray, with per-flow state beside it. Two AtomicBoolean
 * flags can be read and set across threads, while the other fields are plain vars. addUrls and
 * addEntriesFromString swallow JSON errors and keep whatever was appended before the failure.
 * addEntries lets a JSONException reach its caller.
 */
package p.haeg.adapter

import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class JSWrapperFlowCache(
    val arityDetectedHoldProcessing: AtomicBoolean = AtomicBoolean(false),
    val arityWasDetected: AtomicBoolean = AtomicBoolean(false),
    var location: String? = null,
    var isTriggeredFromJSWrapper: Boolean = false,
    var isBlockingEnabled: Boolean = true,
    var entriesJsonArray: JSONArray = JSONArray()
){
    /**
     * Each URL becomes its own object, so addUrls(setOf("a", "b")) appends {"url":"a"} and
     * {"url":"b"} after the existing entries.
     */
    fun addUrls(urls: Set<String>) {
        try {
            urls.forEach { url ->
                val jsonObject = JSONObject()
                jsonObject.put("url", url)
                entriesJsonArray.put(jsonObject)
            }
        } catch (_: JSONException) {
        }
    }
    fun addEntriesFromString(jsonArrayString: String) {
        try {
            // A string that does not parse as an array adds nothing, because the exception is
            // caught below.
            val jsonArray = JSONArray(jsonArrayString)
            addEntries(jsonArray)
        } catch (_: JSONException) {
        }
    }

    @Throws(JSONException::class)
    fun addEntries(jsonArray: JSONArray) {
        repeat(jsonArray.length()) { index ->
            entriesJsonArray.put(jsonArray.get(index))
        }
    }

    /**
     * Resets only location and the array; the two atomic flags and the boolean switches keep their
     * values.
     */
    fun clearEntries() {
        location = null
        entriesJsonArray = JSONArray()
    }
}

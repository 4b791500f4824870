package p.haeg.adapter

import org.json.JSONException
import org.json.JSONObject

interface JsonParsable<T> {

    fun fromJSONObject(jsonObject: JSONObject?): T?

    /**
     * Parses [jsonString] as a JSON object.
     *
     * @param jsonString JSON string to parse
     * @return Parsed instance, or null when the string is blank or not valid JSON
     */
    fun parseJsonString(jsonString: String?): T? {
        if (jsonString.isNullOrBlank()) return null

        // A JSONException from fromJSONObject also yields null; other exception types propagate.
        return try {
            fromJSONObject(JSONObject(jsonString))
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Skips string parsing and builds the instance from the params' JSON object.
     */
    fun parseWrapper(params: JsonParams): T? {
        return fromJSONObject(params.toJSONObject())
    }
}

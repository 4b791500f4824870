package p.haeg.adapter

import org.json.JSONException
import org.json.JSONObject

/**
 * The JSON body of a request to the SDK's server, built key by key; put returns the params, so
 * calls chain. [skipNulls] leaves out a key whose value is null, where putNull still writes an
 * explicit null; [skipEmpty] leaves out an empty string. The request bodies the SDK builds set
 * both.
 */
open class JsonParams(
    private val json: JSONObject,
    private val skipNulls: Boolean,
    private val skipEmpty: Boolean,
) {
    constructor(skipNulls: Boolean, skipEmpty: Boolean) : this(JSONObject(), skipNulls, skipEmpty)

    constructor() : this(JSONObject(), false, false)

    /**
     * Sets [key] to [value]; a value put again replaces the earlier one, a skipped value removes
     * it.
     */
    @Throws(JSONException::class)
    fun put(key: String, value: Any?): JsonParams {
        when {
            // With skipNulls a null also removes a key put earlier; without it the key holds
            // JSONObject.NULL, written out as null.
            value == null -> if (skipNulls) json.remove(key) else json.put(key, JSONObject.NULL)
            // Only an empty String is skipped; a blank string such as " " and empty collections
            // are still written.
            value is String && value.isEmpty() && skipEmpty -> json.remove(key)
            else -> json.put(key, value)
        }
        return this
    }

    @Throws(JSONException::class)
    fun putNull(key: String): JsonParams {
        json.put(key, JSONObject.NULL)
        return this
    }

    /**
     * Returns the params' own object rather than a copy, so later puts still change it.
     */
    fun toJSONObject(): JSONObject = json

    fun build(): JSONObject = json

    override fun toString(): String = json.toString()
}

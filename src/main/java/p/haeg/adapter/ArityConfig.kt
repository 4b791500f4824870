package p.haeg.adapter

import org.json.JSONObject

/**
 * The JS tags settings of the remote config (its "ff" > "jsTags" > "arity" object): whether the
 * wrapper script tracks JS tags ("e"), the ad URLs it watches ("urls"), and how TagRefParser finds
 * a creative's reference in a tag: the marker that starts it ("rm"), the pattern that reads it
 * after the marker ("rr"), the pattern of the tag itself ("tr") and the pattern used when the
 * marker is missing ("frr"). Each pattern has its value in group 1. Missing keys give false, no
 * URLs and empty patterns.
 */
class ArityConfig(
    private val jsTagsEnabled: Boolean,
    private val arityUrlPatterns: List<String>,
    private val refMarker: String,
    private val refRegex: String,
    private val tagRegex: String,
    private val fallbackRefRegex: String,
) {
    fun isJsTagsEnabled(): Boolean = jsTagsEnabled

    fun getArityUrlPatterns(): List<String> = arityUrlPatterns

    fun getRefMarker(): String = refMarker

    fun getRefRegex(): String = refRegex

    fun getTagRegex(): String = tagRegex

    fun getFallbackRefRegex(): String = fallbackRefRegex

    companion object {
        /**
         * Lets Java callers write ArityConfig.fromJSONObject(json) without going through the
         * companion.
         */
        @JvmStatic
        fun fromJSONObject(json: JSONObject?): ArityConfig {
            // A missing or non-array "urls" gives an empty list.
            val urls = json?.optJSONArray("urls")
            // A null json gives every field its default. Empty entries of "urls" are dropped, so
            // two URLs with an empty one between them give a list of two.
            return ArityConfig(
                jsTagsEnabled = json?.optBoolean("e", false) ?: false,
                arityUrlPatterns = urls?.let { array -> (0 until array.length()).mapNotNull { array.optString(it).ifEmpty { null } } }
                    ?: emptyList(),
                refMarker = json?.optString("rm", "").orEmpty(),
                refRegex = json?.optString("rr", "").orEmpty(),
                tagRegex = json?.optString("tr", "").orEmpty(),
                fallbackRefRegex = json?.optString("frr", "").orEmpty(),
            )
        }
    }
}

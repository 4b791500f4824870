package p.haeg.adapter

import org.json.JSONObject

/**
 * Finds an ad's JSON inside the ad object: the first JSONObject, or String holding a JSON object,
 * that [ReflectionUtils] reaches within the depth and that has at least the given number of the
 * given keys. A key may be a dotted path into nested objects ("info.metadata").
 */
object JsonExtractor {

    /**
     * @param type key under which the field path of the match is kept (see [ReflectionUtils])
     * @param obj the ad object searched
     * @param minKeys how many of [keys] the JSON must have; 0, or more than there are keys, means all
     * @param keys the keys that identify the JSON; none means any JSON object matches
     * @param maxDepth search depth, the object's own fields being depth 0
     */
    @JvmStatic
    fun extract(type: AdObjectType, obj: Any?, minKeys: Int, keys: Array<String>?, maxDepth: Int?): JSONObject? =
        ReflectionUtils.search(type, obj, maxDepth) { value, _ -> asJson(value)?.takeIf { hasKeys(it, minKeys, keys) } }
            as JSONObject?

    @JvmStatic
    fun extractJson(objectType: AdObjectType, ad: Any?, methods: Int, keys: Array<String>?, mdKeys: Int?): JSONObject? =
        extract(objectType, ad, methods, keys, mdKeys)

    /**
     * AdObjectType.UNCACHEABLE is the key under which the match's field path is kept.
     */
    @JvmStatic
    fun extractJson(obj: Any?, minKeys: Int, keys: Array<String>?, maxDepth: Int?): JSONObject? =
        extract(AdObjectType.UNCACHEABLE, obj, minKeys, keys, maxDepth)

    @JvmStatic
    fun findJsonObject(obj: Any?, minKeys: Int, keys: Array<String>?, maxDepth: Int?): JSONObject? =
        extractJson(obj, minKeys, keys, maxDepth)

    /**
     * Only a string whose trimmed text starts with "{" is parsed, so a JSON array string never
     * matches; a malformed one gives null instead of throwing.
     */
    private fun asJson(value: Any): JSONObject? = when (value) {
        is JSONObject -> value
        is String -> value.trim().takeIf { it.startsWith("{") }?.let { runCatching { JSONObject(it) }.getOrNull() }
        else -> null
    }

    private fun hasKeys(json: JSONObject, minKeys: Int, keys: Array<String>?): Boolean {
        // Null or empty keys accept any JSON object.
        if (keys.isNullOrEmpty()) return true
        // Example: with 3 keys, minKeys 2 needs 2 of them; minKeys 0 or 5 needs all 3.
        val needed = if (minKeys in 1..keys.size) minKeys else keys.size
        return keys.count { hasPath(json, it) } >= needed
    }

    /**
     * A key present verbatim, dots included, matches at once; otherwise each part but the last
     * must lead to a nested object, and the last may hold any value. For example, "info.metadata"
     * needs "info" to be an object holding "metadata".
     */
    private fun hasPath(json: JSONObject, path: String): Boolean {
        if (json.has(path)) return true
        var current: JSONObject = json
        val parts = path.split('.')
        for ((index, part) in parts.withIndex()) {
            if (!current.has(part)) return false
            if (index < parts.size - 1) current = current.optJSONObject(part) ?: return false
        }
        return true
    }
}

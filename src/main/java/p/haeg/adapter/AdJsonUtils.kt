/*
 * Looks up keys anywhere in org.json trees, and adds small helpers for ignoring or logging
 * failures and for URL-decoding text. Both key searches walk depth-first in the order keys()
 * yields. A search returns on the first match. Inside arrays, a search only descends into elements
 * that are JSONObject; nested arrays are skipped. runSafely turns any thrown error into a logged
 * null, so callers can chain fallbacks with ?:.
 */
package p.haeg.adapter

import kotlinx.coroutines.CoroutineExceptionHandler
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLDecoder

object AdJsonUtils {

    /**
     * A coroutine handler that swallows every exception it receives without logging it.
     */
    val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * runCatching also catches Errors, not only Exceptions. Every failure goes to ErrorLogger, and
     * null is returned, which a caller cannot tell apart from a block that returned null.
     */
    fun <R> runSafely(block: () -> R?): R? {
        return runCatching(block)
            .onFailure { ErrorLogger.log(it) }
            .getOrNull()
    }

    /**
     * Returns the object that directly holds targetKey, not the value. Example: searching
     * {"a":{"b":[{"k":1}]}} for "k" returns {"k":1}.
     */
    fun JSONObject?.findJsonWithKey(targetKey: String?): JSONObject? {
        if (this == null || targetKey == null) return null
        if (this.has(targetKey)) return this

        for (key in this.keys()) {
            val value = this.opt(key)
            when (value) {
                is JSONObject -> {
                    value.findJsonWithKey(targetKey)?.let { return it }
                }

                is JSONArray -> {
                    for (i in 0 until value.length()) {
                        value.opt(i)?.takeIf { it is JSONObject }?.let { item ->
                            (item as JSONObject).findJsonWithKey(targetKey)?.let { return it }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * The same search, as callers name it with the object first (AdJsonUtils.getValueByKey(json, key)).
     */
    @JvmStatic
    fun <T> getValueByKey(json: JSONObject?, targetKey: String): T? = json.getValueByKey(targetKey)

    @JvmName("getValueByKeyIn")
    fun <T> JSONObject?.getValueByKey(targetKey: String): T? {
        // An empty key is treated as absent and returns null.
        if (this == null || targetKey.isEmpty()) return null
        // The cast to T is unchecked inside this generic function, so a type mismatch only fails
        // where the caller uses the result.
        if (this.has(targetKey)) return this[targetKey] as T

        for (key in this.keys()) {
            when (val value = this[key]) {
                is JSONObject -> {
                    value.getValueByKey<T>(targetKey)?.let { return it }
                }

                is JSONArray -> {
                    for (i in 0 until value.length()) {
                        value.get(i)?.takeIf { it is JSONObject }?.let { item ->
                            (item as JSONObject).getValueByKey<T>(targetKey)?.let { return it }
                        }
                    }
                }
            }
        }
        return null
    }

    fun asSingletonList(strData: String): List<String> = listOf(strData)

    /**
     * Returns null only for null input. Text with no '%' or '+' is returned as it is, without
     * decoding.
     */
    fun decodeUrlSafe(s: String?): String? {
        if (s == null) return null

        // Fast check to avoid unnecessary decoding
        val needsDecode =
            s.contains('%') || s.contains('+')
        if (!needsDecode) return s

        return try {
            // Prevent converting '+' into spaces.
            val safe = s.replace("+", "%2B")
            URLDecoder.decode(safe, "UTF-8")
        } catch (e: Exception) {
            ErrorLogger.log(e)
            // Malformed escapes such as a lone '%' make decode throw, and the original text is
            // returned unchanged.
            s
        }
    }

}

package p.haeg.adapter

import org.json.JSONObject
import org.json.JSONTokener

/**
 * Simple parser: try increasingly heavy decoding strategies until JSONObject is obtained.
 */
class JsonParser {

    /**
     * Returns null for blank input or when every strategy fails. Strategies run from cheapest to
     * heaviest, and the first JSONObject obtained wins.
     */
    fun parseJson(raw: String): JSONObject? {
        val s = raw.trim()
        if (s.isEmpty()) return null
        // 1) direct
        attempt { JSONObject(s) }?.let { return it }
        // 2) url decode and try
        if (s.contains("%")) {
            attempt { AdJsonUtils.decodeUrlSafe(s) }?.let { dec ->
                if (dec.isNotBlank() && dec != s) {
                    attempt { JSONObject(dec) }?.let { return it }
                }
            }
        }
        // 2b) tokener parse to unescape embedded JSON strings like "{\"key\":\"value\"}"
        if (s.contains('"')) {
            attempt { JSONTokener(s).nextValue() }?.let { token ->
                when (token) {
                    is JSONObject -> return token
                    is String -> if (token.isNotBlank() && token != s) {
                        attempt { JSONObject(token) }?.let { return it }
                    }
                }
            }
        }
        // 2c) handle escaped content (e.g. {\"key\":1}) by wrapping in quotes
        if (s.contains("\\\"")) {
            // Wrapping in quotes lets the tokener treat backslash escapes as a string literal, so
            // {\"key\":1} becomes {"key":1}, which is then parsed.
            attempt { JSONTokener("\"$s\"").nextValue() }?.let { token ->
                when (token) {
                    is JSONObject -> return token
                    is String -> if (token.isNotBlank() && token != s) {
                        attempt { JSONObject(token) }?.let { return it }
                    }
                }
            }
        }
        // 3) url decode again, regardless of whether a '%' was found
        attempt { AdJsonUtils.decodeUrlSafe(s) }?.let { dec2 ->
            if (dec2.isNotBlank() && dec2 != s) {
                attempt { JSONObject(dec2) }?.let { return it }
            }
        }
        return null
    }

    /**
     * Catches every Throwable, including errors, so any strategy's failure falls through to the
     * next one instead of escaping the caller.
     */
    private inline fun <T> attempt(block: () -> T): T? = try {
        block()
    } catch (e: Throwable) {
        null
    }

    companion object {
        val instance = JsonParser()
    }
}

/*
 * Converts org.json objects and arrays into Kotlin maps, lists and sets. Several converters catch
 * JSONException, pass it to ErrorLogger.log and return an empty collection, so one bad element in
 * an array discards the whole result, not just that element. mapArray and mapAndFilterArray return
 * null instead, and decodeInto lets the exception reach the caller. The JvmName annotation exposes
 * the functions to Java as static methods of a JsonUtils class.
 */
@file:JvmName("JsonUtils")

package p.haeg.adapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

fun JSONObject?.toStringMap(): Map<String, String> = try {
    this?.let {
        val map = mutableMapOf<String, String>()
        it.keys().forEach { key ->
            val value = it.optString(key)
            // Blank keys and values are dropped, and optString turns non-string values into text,
            // so {"a":"","b":1} gives {b="1"}.
            if (!key.isNullOrBlank() && !value.isNullOrBlank()) {
                map[key] = value
            }
        }
        map
    } ?: emptyMap()
} catch (e: JSONException) {
    ErrorLogger.log(e)
    emptyMap()
}

fun JSONArray.toLongList(): ArrayList<Long> = try {
    ArrayList<Long>(this@toLongList.length()).apply {
        repeat(this@toLongList.length()) { i ->
            add(this@toLongList.getLong(i))
        }
    }
} catch (e: JSONException) {
    ErrorLogger.log(e)
    arrayListOf()
}

fun String?.toBooleanMap(): Map<String, Boolean> = try {
    this?.takeIf { !it.isBlank() }?.let { strJson ->
        val json = JSONObject(strJson)
        val map = mutableMapOf<String, Boolean>()
        json.keys().forEach { key ->
            if (!key.isNullOrBlank()) map[key] = json.optBoolean(key)
        }
        map
    } ?: emptyMap()
} catch (e: JSONException) {
    ErrorLogger.log(e)
    emptyMap()
}

fun parseJsonOrNull(jsonString: String?): JSONObject? {
    // Null input returns null without calling runSafely. Malformed text is left to runSafely.
    if (jsonString == null) return null
    return AdJsonUtils.runSafely {
        JSONObject(jsonString)
    }
}

fun String.toLongListFromString(): ArrayList<Long> = try {
    JSONArray(this).toLongList()
} catch (e: JSONException) {
    ErrorLogger.log(e)
    arrayListOf()
}

fun List<JSONObject?>.firstNonEmptyString(key: String): String? {
    for (json in this) {
        val s = json?.optString(key)
        // Skips null objects, missing keys and blank values, so [null, {k:""}, {k:"x"}] returns
        // "x".
        if (!s.isNullOrBlank()) return s
    }
    return null
}

/**
 * Has no try: a non-object element or a throwing decoder propagates, and elements added before the
 * failure stay in the collection.
 */
@Throws(JSONException::class)
inline fun <T> JSONArray.decodeInto(
    collection: MutableCollection<T>,
    decoder: (JSONObject) -> T
) {
    repeat(length()) { i ->
        collection.add(decoder(getJSONObject(i)))
    }
}

fun JSONArray.toStringList(): ArrayList<String> = try {
    ArrayList<String>(this@toStringList.length()).apply {
        repeat(this@toStringList.length()) { i ->
            add(this@toStringList.getString(i))
        }
    }
} catch (e: JSONException) {
    ErrorLogger.log(e)
    arrayListOf()
}

fun JSONArray.toIntSet(): Set<Int> = try {
    // Duplicates collapse, so [1,1,2] gives {1,2}.
    HashSet<Int>(this@toIntSet.length()).apply {
        repeat(this@toIntSet.length()) { i ->
            add(this@toIntSet.getInt(i))
        }
    }
} catch (e: JSONException) {
    ErrorLogger.log(e)
    emptySet<Int>()
}

fun String.toIntSetFromString(): Set<Int> = try {
    JSONArray(this).toIntSet()
} catch (e: JSONException) {
    ErrorLogger.log(e)
    emptySet<Int>()
}

fun JSONObject?.optNonEmptyString(name: String): String? =
    this?.optString(name).takeIf { !it.isNullOrEmpty() }

fun <T, R> JSONArray?.mapArray(
    getter: ThrowingBiFunction<JSONArray, Int, T>,
    transform: (T) -> R
): List<R>? {
    if (this == null) return null
    return try {
        val result = mutableListOf<R>()
        for (i in 0 until length()) {
            // A JSONException from the getter discards the items read so far and returns null.
            // Other exceptions propagate.
            val t = getter.apply(this, i)
            result.add(transform(t))
        }
        result
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        null
    }
}

fun <T, R> JSONArray?.mapAndFilterArray(
    getter: ThrowingBiFunction<JSONArray, Int, T>,
    transform: (T) -> R,
    predicate: (R) -> Boolean
): List<R>? {
    if (this == null) return null
    return try {
        val result = mutableListOf<R>()
        for (i in 0 until length()) {
            val t = getter.apply(this, i)
            val r = transform(t)
            // Elements whose transformed value fails the predicate are dropped, but a
            // JSONException still returns null for the whole array.
            if (predicate(r)) {
                result.add(r)
            }
        }
        result
    } catch (e: JSONException) {
        ErrorLogger.log(e)
        null
    }
}

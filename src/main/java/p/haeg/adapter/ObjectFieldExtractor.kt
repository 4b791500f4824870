package p.haeg.adapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Text held in an object's fields, read through [ReflectionUtils]'s walk down to a depth (the
 * object's own fields being depth 0); an object that is itself a String counts as found.
 */
object ObjectFieldExtractor {

    private val url = Regex("https?://[^\\s\"'<>\\\\]+")
    /**
     * SupervisorJob keeps one failed search from cancelling the others started in this scope.
     */
    private val searchScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Every non-blank String value, in search order. */
    @JvmStatic
    fun extract(obj: Any?, maxDepth: Int?): Set<String> = strings(obj, maxDepth).filterTo(LinkedHashSet()) { it.isNotBlank() }

    /** Searches off the main thread and hands the strings to [callback] on the main thread. */
    @JvmStatic
    fun extract(obj: Any?, maxDepth: Int?, callback: ReflectionUtils.Callback<Set<String>>) {
        // Nothing in this object cancels a search once it has been launched.
        searchScope.launch {
            val found = extract(obj, maxDepth)
            withContext(Dispatchers.Main) { callback.onFound(found) }
        }
    }

    /** Every http(s) URL found in the String values, also inside longer text such as JSON, in search order. */
    @JvmStatic
    fun collectStrings(obj: Any?, level: Int?): List<String> =
        strings(obj, level).flatMap { text -> url.findAll(text).map { it.value } }.distinct()

    /**
     * Java callers may leave out maxDepth. It then defaults to 0, which means the object's own
     * fields only.
     */
    @JvmStatic
    @JvmOverloads
    fun extractStrings(obj: Any?, maxDepth: Int? = 0): List<String> = collectStrings(obj, maxDepth)

    private fun strings(obj: Any?, maxDepth: Int?): List<String> {
        // A String is returned whole rather than walked into its own fields.
        if (obj is String) return listOf(obj)
        return ReflectionUtils.searchAll(obj, maxDepth) { value, _ -> value as? String }.map { it as String }
    }
}

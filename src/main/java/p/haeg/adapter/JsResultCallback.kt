package p.haeg.adapter

import android.webkit.ValueCallback
import org.json.JSONException
import org.json.JSONTokener
import java.util.function.Consumer

/**
 * Result callback for WebView.evaluateJavascript. A script that returns a string comes back as a
 * JSON string literal ("\"https://...\""); it is handed on as the string itself. Any other result
 * (an object's JSON, "null") is handed on as it came.
 */
class JsResultCallback<T>(private val onResult: Consumer<T>) : ValueCallback<T> {

    @Suppress("UNCHECKED_CAST")
    override fun onReceiveValue(value: T) {
        // Non-string results pass through untouched; so does a string that is not a quoted
        // literal.
        onResult.accept((value as? String)?.let { unquote(it) as T } ?: value)
    }

    private fun unquote(result: String): String {
        // Fewer than two characters, or no quote at either end, means there is no JSON string
        // literal to undo.
        if (result.length < 2 || !result.startsWith("\"") || !result.endsWith("\"")) return result
        return try {
            // The tokener undoes JSON escapes: "a\"b" with its outer quotes gives a"b; on failure
            // the raw text is kept.
            JSONTokener(result).nextValue() as? String ?: result
        } catch (e: JSONException) {
            result
        }
    }
}

package p.haeg.adapter

import android.webkit.ValueCallback

/**
 * Hands the result of a script run in an ad's WebView to [callback]. The result arrives on the
 * app's main thread, so an error in the SDK's handling of it is reported instead of thrown there.
 */
class JsValueCallback<T>(private val callback: ValueCallback<T>) : ValueCallback<T> {

    override fun onReceiveValue(value: T) {
        try {
            // An Exception from the wrapped callback is reported and swallowed; an Error still
            // propagates.
            callback.onReceiveValue(value)
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }
}

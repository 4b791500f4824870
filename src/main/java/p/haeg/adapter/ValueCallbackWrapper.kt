package p.haeg.adapter

/** JsValueCallback under the name WebViewTagExtractor uses. */
typealias ValueCallbackWrapper<T> = JsValueCallback<T>

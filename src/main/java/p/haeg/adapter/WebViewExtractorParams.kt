/*
 * Bundles what one WebView extraction needs: the scope and the dispatchers for the extraction and
 * the result callback, the ad object kind, the source object (held weakly), the ad network class
 * and function name, the optional request params and JS wrapper flow, and an optional callback
 * that receives the WebView found, or null.
 */
package p.haeg.adapter

import android.webkit.WebView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * The primary constructor has no defaults, so a caller that wants separate extractor and callback
 * dispatchers, or already holds a WeakReference, must pass every field.
 */
data class WebViewExtractorParams(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdObjectType,
    val from: WeakReference<Any>,
    val md: Int,
    val jsWrapperFlow: JsWrapperFlow?,
    val adNetworkClass: Class<*>,
    val functionName: String,
    val params: AdRequest3?,
    val resultCallback: ((WebView?) -> Unit)?
) {

    // Extraction and callbacks share one dispatcher; the source object is held weakly.
    constructor(
        coroutineScope: CoroutineScope,
        reflectionId: AdObjectType,
        from: Any,
        md: Int,
        jsWrapperFlow: JsWrapperFlow?,
        adNetworkClass: Class<*>,
        functionName: String,
        params: AdRequest3?,
        resultCallback: ((WebView?) -> Unit)? = null
    ) : this(
        coroutineScope,
        Dispatchers.Main,
        Dispatchers.Main,
        reflectionId,
        WeakReference(from),
        md,
        jsWrapperFlow,
        adNetworkClass,
        functionName,
        params,
        resultCallback
    )
}

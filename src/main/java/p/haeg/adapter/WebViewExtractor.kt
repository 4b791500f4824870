/*
 * Finds an ad's WebView in a given Activity's or View's hierarchy. If that fails, it tries a
 * reflection call bounded by a 2000 ms timeout. The result goes to an optional callback and to the
 * JS wrapper flow. Only one extraction job runs at a time: a startExtraction call made while a job
 * exists just records its params as pending. On failure, the job is cleared, the failure may be
 * reported, and any pending request is started in place of clearing the wrapper's WebView.
 */
package p.haeg.adapter

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.mibefen.sdk.engine.adformat.AdDataType
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class WebViewExtractor {

    @Volatile
    private var extractJob: Job? = null
    @Volatile
    private var pendingParams: WebViewExtractorParams? = null

    fun logExtractionFailure(
        from: Any,
        md: Int,
        adNetworkClass: Class<*>,
        functionName: String,
        duration: Long,
        params: AdDataParams?,
    ) {
        val fromClass = if (from is Activity) "Activity" else "Ad object"
        val logMessage =
            "Can not extract WebView with MD[$md] from $fromClass[${from.javaClass.name}] [$from] for AdNetwork[${adNetworkClass.simpleName}] with AdDataType[${params?.getDataType()}] in $functionName and it took ${duration}ms"
        // Since && binds tighter than ||, a report is sent when params is null, or when they are
        // unprocessed and of type MRAID; processed or non-MRAID data is not reported.
        if (params == null || !params.isProcessed() && params.getDataType() == AdDataType.MRAID) {
            if (params != null) {
                CrashUploader.report(AdType.WEBVIEW_MISSING, logMessage, params)
            } else {
                CrashUploader.report(AdType.WEBVIEW_MISSING, logMessage)
            }
        }
    }

    fun startExtraction(params: WebViewExtractorParams) {
        extractJob?.let {
            // Only the newest pending request is kept; earlier ones are overwritten.
            synchronized(it) {
                pendingParams = params
            }
            return
        }
        pendingParams = null
        extractJob = params.coroutineScope.launch(params.extractorDispatcher) {
            extract(params)
        }
    }

    private suspend fun extract(params: WebViewExtractorParams) {
        val start = System.currentTimeMillis()
        var webView: WebView? = null
        // from is a weak reference; if it was collected, no hierarchy search runs and the
        // reflection call gets null.
        val targetView = params.from.get()
        if (targetView is Activity) {
            webView = WebViewProvider.findWebView(targetView.window.decorView.rootView)
        } else if (targetView is View) {
            webView = WebViewProvider.findWebView(targetView)
        }
        if (webView == null) {
            webView = getWebViewWithTimeout(params)
        }
        // The callback sees the result, null included, before success or failure handling.
        params.resultCallback?.invoke(webView)
        if (webView == null) {
            handleExtractionFailure(params, start)
        } else {
            handleExtractionSuccess(params, webView)
        }
    }

    private suspend fun getWebViewWithTimeout(params: WebViewExtractorParams): WebView? =
        withTimeoutOrNull(2000) {
            ReflectionUtils.invokeMethod(
                params.reflectionId,
                WebView::class.java,
                params.from.get(),
                params.md
            )
        }

    private suspend fun handleExtractionFailure(params: WebViewExtractorParams, start: Long) {
        // The job is cleared first so the restart below launches a new job instead of being stored
        // as pending again.
        extractJob = null
        params.from.get()?.let { from ->
            logExtractionFailure(
                from,
                params.md,
                params.adNetworkClass,
                params.functionName,
                System.currentTimeMillis() - start,
                params.params
            )
        }
        // A pending request takes priority, and the wrapper's WebView is not cleared in that case.
        val pending = pendingParams
        if (pending != null) {
            startExtraction(pending)
            return
        }
        withContext(params.callbackDispatcher) {
            params.jsWrapperFlow?.setWebView(null)
        }
    }

    private suspend fun handleExtractionSuccess(params: WebViewExtractorParams, webView: WebView) {
        withContext(params.callbackDispatcher) {
            params.jsWrapperFlow?.setWebView(webView)
        }
    }

    /**
     * Clears the pending params too, so a job finishing later has nothing to restart.
     */
    fun cancelExtraction() {
        extractJob?.cancel()
        extractJob = null
        pendingParams = null
    }

}

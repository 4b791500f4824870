/*
 * Delivers one ad tag string to a registered callback. The tag comes from setWebView, or from the
 * WebView's window.getTag() script when that tag is blank or AhSdkTagParser rejects it. The init
 * coroutine waits for both a tag and a registered callback, then either calls the callback or
 * starts the WebView query, which tries twice before reporting null. After delivery, reset cancels
 * the jobs and nulls every field, so each instance serves a single extraction.
 */
package p.haeg.adapter

import android.webkit.ValueCallback
import android.webkit.WebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.milliseconds

class WebViewTagExtractor(private val scope: CoroutineScope) {

    /**
     * replay = 1 keeps the last tag, so combine still sees it when setWebView runs before the init
     * coroutine starts collecting.
     */
    private var tagChannel: MutableSharedFlow<String>? = MutableSharedFlow(replay = 1)
    private var startSignal: MutableSharedFlow<Boolean>?

    private var tagCallback: ((String?) -> Unit)? = null
    private var webViewRef: WeakReference<WebView>? = null

    @Volatile
    private var initJob: Job? = null

    @Volatile
    private var getTagJob: Job? = null

    init {
        val startCh = MutableSharedFlow<Boolean>(replay = 1)
        startSignal = startCh
        tagChannel?.let { tagCh ->
            initJob = scope.launch {
                // Waits until a tag has been supplied and a callback has been registered
                val tag = combine(
                    tagCh,
                    startCh
                ) { tag, start ->
                    tag.takeIf { start }
                }
                    .first { it != null }

                // The WebView query needs webViewRef to be set. Without it, getTag never resumes
                // and the timeout yields null.
                if (isActive && (tag.isNullOrBlank() || AhSdkTagParser.parseAhSdkTags(tag) == null)) {
                    getTagFromWebView()
                } else {
                    tagCallback?.invoke(tag)
                    reset()
                }
            }
        }
    }

    @Synchronized
    fun registerTagCallback(onTagExtracted: (String?) -> Unit) {
        // Only the first callback is kept. After reset, startSignal is null, so later
        // registrations are ignored.
        if (tagCallback == null) {
            startSignal?.let {
                tagCallback = onTagExtracted
                // On a replay-1 flow, tryEmit succeeds without suspending and releases the combine
                // in init.
                it.tryEmit(true)
            }
        }
    }

    @Synchronized
    fun reset() {
        getTagJob?.cancel()
        getTagJob = null
        initJob?.cancel()
        initJob = null
        webViewRef?.clear()
        webViewRef = null
        // With the flows nulled, later setWebView and registerTagCallback calls do nothing.
        tagChannel = null
        startSignal = null
        tagCallback = null
    }

    private fun getTagFromWebView(currentRetry: Int = 0) {
        getTagJob = scope.launch(Dispatchers.Main) {
            val tag = withTimeoutOrNull(INITIAL_DELAY) {
                getTag()
            }

            when {
                !tag.isNullOrBlank() -> {
                    onGetTagDone(tag)
                }
                // Example: attempt 0 times out after 150 ms, waits 50 ms, then attempt 1 times
                // out, so the callback gets null after about 350 ms.
                currentRetry >= 1 -> {
                    onGetTagDone(null)
                }
                else -> {
                    delay(RETRY_DELAY)
                    getTagFromWebView(currentRetry + 1)
                }
            }
        }
    }

    /**
     * Resumes with the tag field of the script's JSON result only when AhSdkTagParser accepts it.
     * Empty results, rejected tags and malformed JSON all resume with null.
     */
    private suspend fun getTag(): String? =
        suspendCancellableCoroutine { continuation ->
            webViewRef?.get()?.evaluateJavascript(
                "window.getTag();",
                ValueCallbackWrapper(ValueCallback<String> { value ->
                    try {
                        if (WebViewProvider.isEmptyResult(value)) {
                            continuation.resume(null)
                        } else {
                            val tagString = JSONObject(value).optString("tag", "")
                            if (AhSdkTagParser.parseAhSdkTags(tagString) == null) {
                                continuation.resume(null)
                            } else {
                                continuation.resume(tagString)
                            }
                        }
                    } catch (e: JSONException) {
                        ErrorLogger.log(e)
                        continuation.resume(null)
                    }
                })
            )
        }

    private fun onGetTagDone(tag: String?) {
        // invokeOnCompletion runs reset whether the callback finishes, throws or is cancelled.
        scope.launch {
            tagCallback?.invoke(tag)
        }.invokeOnCompletion {
            reset()
        }
    }

    fun setWebView(webViewWeakRef: WeakReference<WebView>, tag: String?) {
        webViewRef = webViewWeakRef
        // A null tag emits nothing, so the init coroutine keeps waiting for a non-null tag.
        tag?.let { tagChannel?.tryEmit(it) }
    }

    companion object {
        private val INITIAL_DELAY = 150.milliseconds
        private val RETRY_DELAY = 50.milliseconds
    }
}

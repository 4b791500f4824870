package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Renders HTML templates: loads them into its WebView and draws the page into a bitmap. [template]
 * is the template of the ad that it renders (TemplateAdLoader loads it).
 */
class TemplateRenderer(private val context: Context, val template: RenderConfig) {

    /** The WebView that the templates load into; made on first use, on the main thread. */
    val webView: WebView by lazy { WebView(context) }

    private val bitmapRenderer = BitmapRenderer()

    companion object {

        /**
         * Loads the HTML of [config] into the WebView of [renderer], laid out at the config's size,
         * waits until the page has finished loading and returns it drawn into a bitmap.
         */
        @JvmStatic
        suspend fun renderStep(renderer: TemplateRenderer, config: RenderConfig): Bitmap {
            // A WebView must be used on the main thread; this covers creating it, setting it up
            // and loading it.
            val webView = withContext(Dispatchers.Main) {
                val webView = renderer.webView
                // Resumes on onPageFinished. Cancelling the caller ends the wait but not the page
                // load.
                suspendCancellableCoroutine { continuation ->
                    webView.webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String?) {
                            // onPageFinished can fire more than once, and a second resume would
                            // throw.
                            if (continuation.isActive) continuation.resume(Unit)
                        }
                    }
                    // Sized by hand to the config's size. Left at 0 x 0, it would draw into a 1 x
                    // 1 bitmap.
                    webView.measure(
                        View.MeasureSpec.makeMeasureSpec(config.widthPx, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(config.heightPx, View.MeasureSpec.EXACTLY),
                    )
                    webView.layout(0, 0, config.widthPx, config.heightPx)
                    // The load comes last, after the client is set, so onPageFinished cannot be
                    // missed. A null base URL means about:blank.
                    webView.loadDataWithBaseURL(null, config.html, "text/html", "utf-8", null)
                }
                webView
            }
            // The page has finished loading by now, and render switches to the main thread again.
            return renderer.bitmapRenderer.render(webView, config.scale)
        }
    }
}

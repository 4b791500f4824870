package p.haeg.adapter

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * A WebViewClient put on an ad's WebView in place of the client it had, [delegate]: navigation,
 * page starts, errors and resource requests still reach that client, so the ad behaves as before.
 * Page ends are not passed on here: a subclass hears them in onPageFinished and decides which ones
 * the delegate gets.
 */
open class ForwardingWebViewClient(@JvmField protected val delegate: WebViewClient?) : WebViewClient() {

    /**
     * With no delegate, WebViewClient's own default applies.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        delegate?.shouldOverrideUrlLoading(view, request) ?: super.shouldOverrideUrlLoading(view, request)

    /**
     * Kept because older Android versions call only this overload.
     */
    @Deprecated("Deprecated in Android")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
        @Suppress("DEPRECATION")
        (delegate?.shouldOverrideUrlLoading(view, url) ?: super.shouldOverrideUrlLoading(view, url))

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        // The super call runs only when delegate is null, since onPageStarted returns Unit.
        delegate?.onPageStarted(view, url, favicon) ?: super.onPageStarted(view, url, favicon)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        delegate?.onReceivedError(view, request, error) ?: super.onReceivedError(view, request, error)
    }

    /**
     * An if is used because a delegate's null response (load normally) must not fall through to
     * super.
     */
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        if (delegate != null) delegate.shouldInterceptRequest(view, request) else super.shouldInterceptRequest(view, request)
}

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.webkit.WebView

/**
 * A WebView showing [html], loaded against [baseUrl], that calls [onClick] when the user lifts a
 * finger off it (the companion and end card of a VAST ad).
 */
@SuppressLint("ClickableViewAccessibility")
fun clickableHtmlView(context: Context, html: String, baseUrl: String?, onClick: () -> Unit): WebView {
    val webView = WebView(context)
    // onClick fires on every ACTION_UP, both taps and the ends of scrolls.
    webView.setOnTouchListener { _, event ->
        if (event.action == MotionEvent.ACTION_UP) onClick()
        // Returning false leaves the event to the WebView, so the page still scrolls and gets its
        // own clicks.
        false
    }
    webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
    return webView
}

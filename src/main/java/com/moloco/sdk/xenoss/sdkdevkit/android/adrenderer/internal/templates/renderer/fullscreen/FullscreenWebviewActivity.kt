package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView

/** Shows a template ad's WebView, the one in [c], full screen. */
class FullscreenWebviewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the field is unset, for instance after the process was restarted, the activity closes
        // at once.
        val webView = c
        if (webView == null) {
            finish()
            return
        }
        // The WebView was made for the ad; it leaves whatever layout held it before.
        (webView.parent as? ViewGroup)?.removeView(webView)
        // A view can have only one parent, and setContentView throws if the WebView still has one.
        setContentView(webView)
    }

    companion object {
        /** The WebView to show, set before the activity starts. */
        @JvmField
        var c: WebView? = null
    }
}

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.errors

/** Why a template failed to render: [description], the WebView's error (e.g. "net::ERR_SSL_VERSION_OR_CIPHER_MISMATCH"). */
open class RenderError(val description: String)

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

import android.content.Context

/** State shared by the renderer's UI helpers. */
object ComposeHelpers {

    /** The application context, kept by getAppContext (FreezeUtils) once a caller gives one. */
    @JvmStatic
    var appContext: Context? = null
}

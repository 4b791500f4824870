package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.Context

/** What the ad renderers are built with (AdRendererLocator.getRendererDependencies): the application [context]. */
class RendererDependencies(val context: Context)

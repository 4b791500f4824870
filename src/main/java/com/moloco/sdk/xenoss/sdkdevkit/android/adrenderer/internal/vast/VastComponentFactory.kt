package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaService

/** Builds the VAST pieces of the renderer. */
object VastComponentFactory {

    /** A VAST ad loader that downloads media into the cache of [context]'s app. */
    @JvmStatic
    fun create(context: Context): VastAdLoader = VastAdLoader(MediaService(context))
}

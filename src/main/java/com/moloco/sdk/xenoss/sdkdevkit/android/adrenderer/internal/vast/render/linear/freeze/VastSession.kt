package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastEventTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The playback of a VAST video, as its freeze-frame overlay takes it (createVastSession in
 * FreezeUtils): where the video is ([timeMsProvider], in ms), its trackers, whether the app is a
 * debug build, and the [dispatcher] that frames are extracted on.
 */
class VastSession(
    val context: Context,
    val eventTracker: VastEventTracker,
    val timeMsProvider: () -> Long,
    val isDev: Boolean,
    val dispatcher: CoroutineDispatcher = Dispatchers.IO,
)

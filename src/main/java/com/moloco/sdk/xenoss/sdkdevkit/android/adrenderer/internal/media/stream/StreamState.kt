package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

/** Where the download stream of a media file stands (StreamManager.state). */
sealed interface StreamState

/** Nothing downloaded yet: the state a StreamManager starts in. */
object InitialStreamState : StreamState

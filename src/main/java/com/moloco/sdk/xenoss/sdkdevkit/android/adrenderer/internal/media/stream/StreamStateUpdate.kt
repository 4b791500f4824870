package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

/** A download stream under way: [progress] tells how far it has come. */
class StreamStateUpdate(val progress: Progress) : StreamState

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream

/** An event of a media file's download stream, as StreamEventForwarder passes it on to the stream's producer. */
interface StreamEvent

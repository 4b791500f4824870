package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

/** Fetches media files by URL (see MediaService). */
interface MediaLoader {

    /** The media at [url], as a local file, or why it could not be fetched. */
    suspend fun load(url: String): MediaResult
}

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import java.io.File

/** What fetching a media file (an image, a video) gave. */
sealed interface MediaResult

/** The media is in [file]. */
class MediaFetched(val file: File) : MediaResult

/** The media could not be fetched, for [cause]. */
class MediaFetchFailed(val cause: Exception) : MediaResult

package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import java.io.File

/**
 * A loaded VAST ad, as its renderers take it: the linear (video) part, the optional companion and
 * DEC (end card) parts, and the ad's own trackers, wrappers' included.
 */
class VastRenderer(
    val linearParameters: LinearParameters,
    val companionParameters: CompanionParameters?,
    val decParameters: DecParameters?,
    /** The impression trackers (event "impression"). */
    val primaryTrackers: List<VastTracker>,
    /** The error trackers (event "error"). */
    val secondaryTrackers: List<VastTracker>,
)

/** A URL to request when [event] (a VAST tracking event name: "start", "complete", "click", ...) happens. */
class VastTracker(val event: String, val url: String)

/** The linear creative: its video and where a click on it leads. */
class LinearParameters(
    /** The media file's URL (the MP4 one where there is a choice). */
    val mediaUrl: String,
    /** Where a click on the ad leads (ClickThrough); the end card opens it too. */
    val iobInfo: String?,
    val details: LinearDetails,
) {
    /** The downloaded media file, once VastAdLoader.loadMedia has fetched it. */
    var mediaFile: File? = null
}

/** The linear creative's trackers: its tracking events and click trackers. */
class LinearDetails(val trackers: List<VastTracker>)

/** A companion banner: [html] to show (the resource, or an image tag for a static one) and its click and view trackers. */
class CompanionParameters(
    val html: String,
    val clickThroughUrl: String?,
    val trackers: List<VastTracker>,
)

/** The DEC (display end card): HTML [adMarkup] shown when the video is over. */
class DecParameters(val adMarkup: String)

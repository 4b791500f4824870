package p.haeg.adapter

/**
 * Kind of creative in a Unity ad payload, found by the payload's "contentType" string.
 * REDIRECTION types carry no creative of their own: the ad is served by the network named in
 * [networkKey].
 */
enum class MarkupType(val contentType: String) {
    /**
     * With no "/" in its content type, networkKey() gives an empty string for UNKNOWN.
     */
    UNKNOWN(""),
    JSON("comet/campaign"),
    VAST("programmatic/vast"),
    VAST_ENCODED("programmatic/vast-encoded"),
    MRAID_HTML("programmatic/mraid"),
    MRAID_HTML_URL("programmatic/mraid-url"),
    MRAID_HTML_VIDEO("programmatic/mraid-video"),
    MRAID_HTML_ENCODED("programmatic/mraid-encoded"),
    MRAID_BANNER_HTML("programmatic/banner-html"),
    /**
     * networkKey() gives "admob-video", the whole suffix rather than the network's name alone.
     */
    ADMOB_REDIRECTION("programmatic/admob-video");

    /**
     * The part of the content type after the source ("programmatic/admob-video" gives
     * "admob-video").
     */
    fun networkKey(): String = contentType.substringAfter('/')
}

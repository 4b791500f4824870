package p.haeg.adapter

/**
 * The host only, with no scheme or path.
 */
object AhConstants {
    /**
     * The domain of Google Play store links, under which the block config lists the blocked app
     * ids.
     */
    const val GOOGLE_PLAY_URL = "play.google.com"
}

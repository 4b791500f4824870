package p.haeg.adapter

/**
 * Information about a video player's state.
 *
 * @property initialPlaybackState The playback state of the player.
 * @property wasAbleToMute Whether the player could be muted.
 * @property duration The duration of the video, -1 by default.
 * @property videoUrl The URL of the video, if any.
 */
data class PlayerInfo(
    val initialPlaybackState: PlaybackState,
    val wasAbleToMute: Boolean,
    val duration: Long = -1,
    val videoUrl: String? = null,
)

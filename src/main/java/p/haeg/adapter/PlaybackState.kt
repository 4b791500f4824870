package p.haeg.adapter

/**
 * Sound state of an ad's video player when it was found.
 */
enum class PlaybackState {
    /**
     * Unknown is the state used when the player cannot tell its volume, as with an AudioTrack.
     */
    UnMuted, Muted, Unknown;
}

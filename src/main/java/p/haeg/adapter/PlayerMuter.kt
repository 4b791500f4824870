package p.haeg.adapter

/**
 * Finds the video player inside an ad, mutes it and reports through a [PlaybackCallback] the state
 * the player had before (see [PlayerInfo]); [release] stops a search still under way and lets go
 * of the player.
 */
interface PlayerMuter {

    /**
     * Called by a muter as it is made (its init block); the muters add nothing to it.
     */
    fun register() {
    }

    /**
     * ad may be null. The AudioTrack muter then returns without calling back.
     */
    fun findPlayer(ad: Any?, callback: PlaybackCallback)

    fun release()
}

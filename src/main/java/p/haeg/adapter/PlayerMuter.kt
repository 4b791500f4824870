package p.haeg.adapter

/**
 * Finds the video player inside an ad, mutes it and reports through a [PlaybackCallback] the state
 * the player had before (see [PlayerInfo]); [release] stops a search still under way and lets go
 * of the player.
 *
 * The muters of the networks name these two operations in several ways and each implements one
 * name of each: every name hands on to the next round its ring, so a call under any name reaches
 * the one that the muter implements. A muter implements exactly one name of each ring and does not
 * call super.
 */
interface PlayerMuter {

    /**
     * Called by a muter as it is made (its init block); the muters add nothing to it.
     */
    fun register() {
    }

    fun findPlayer(ad: Any?, callback: PlaybackCallback) {
        attachPlayer(ad, callback)
    }

    fun attachPlayer(ad: Any?, callback: PlaybackCallback) {
        startPlayback(ad, callback)
    }

    fun startPlayback(ad: Any?, callback: PlaybackCallback) {
        muteWhenPlayerReady(ad, callback)
    }

    fun muteWhenPlayerReady(ad: Any?, callback: PlaybackCallback) {
        registerActivity(ad, callback)
    }

    fun registerActivity(ad: Any?, callback: PlaybackCallback) {
        mute(ad, callback)
    }

    fun mute(ad: Any?, callback: PlaybackCallback) {
        onAdEvent(ad, callback)
    }

    fun onAdEvent(ad: Any?, callback: PlaybackCallback) {
        muteAll(ad, callback)
    }

    fun muteAll(ad: Any?, callback: PlaybackCallback) {
        findPlayer(ad, callback)
    }

    fun release() {
        releaseAll()
    }

    fun releaseAll() {
        releasePlayer()
    }

    fun releasePlayer() {
        resetMute()
    }

    fun resetMute() {
        onAttached()
    }

    fun onAttached() {
        onClose()
    }

    fun onClose() {
        release()
    }
}

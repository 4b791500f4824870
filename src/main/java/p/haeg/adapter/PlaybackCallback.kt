package p.haeg.adapter

/**
 * Hears what a [PlayerMuter] found in an ad: the player's state before it was muted, its duration
 * and position, or null when no player was found.
 *
 * The muters report under several names, which all hand on to [onPlayerInfo], the one a listener
 * implements.
 */
interface PlaybackCallback {

    /**
     * This is the only abstract member. Implementing it covers every name below.
     */
    fun onPlayerInfo(playerInfo: PlayerInfo?)

    /**
     * Every name below hands the same PlayerInfo to onPlayerInfo unchanged, so a muter may call
     * any of them.
     */
    fun onPlaybackInfo(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onPlaybackState(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onPlaybackResult(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onPlaybackFinished(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onPlaybackUpdate(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onResult(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)

    fun onDone(playerInfo: PlayerInfo?) = onPlayerInfo(playerInfo)
}

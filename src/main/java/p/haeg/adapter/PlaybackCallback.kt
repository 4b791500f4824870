package p.haeg.adapter

/**
 * Hears what a [PlayerMuter] found in an ad: the player's state before it was muted, its duration
 * and position, or null when no player was found.
 *
 * The muters report under several names and their listeners implement one of them: each name
 * hands on to the next round the ring, so a report under any name reaches the one that the
 * listener implements. A listener implements exactly one and does not call super.
 */
interface PlaybackCallback {

    fun onPlayerInfo(playerInfo: PlayerInfo?) {
        onPlaybackInfo(playerInfo)
    }

    fun onPlaybackInfo(playerInfo: PlayerInfo?) {
        onPlaybackState(playerInfo)
    }

    fun onPlaybackState(playerInfo: PlayerInfo?) {
        onPlaybackResult(playerInfo)
    }

    fun onPlaybackResult(playerInfo: PlayerInfo?) {
        onPlaybackFinished(playerInfo)
    }

    fun onPlaybackFinished(playerInfo: PlayerInfo?) {
        onPlaybackUpdate(playerInfo)
    }

    fun onPlaybackUpdate(playerInfo: PlayerInfo?) {
        onResult(playerInfo)
    }

    fun onResult(playerInfo: PlayerInfo?) {
        onDone(playerInfo)
    }

    fun onDone(playerInfo: PlayerInfo?) {
        onPlayerInfo(playerInfo)
    }
}

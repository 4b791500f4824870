/*
 * Extracts an hy1 player from a video view, turns its b0 volume into a PlaybackState and reports
 * it through a PlaybackCallback, with the value of n() as duration. The report is made at once
 * when u() holds, or else from a listener registered on the player. Every report first removes
 * that listener and clears the stored player, and release cancels a pending extraction before the
 * same cleanup.
 */
package p.haeg.adapter

import unnamed.gz1
import unnamed.hy1
import unnamed.vr4

class ExoPlayerVolumeAdapter(playerParams: PlayerParams) : PlayerExtractor(playerParams), PlayerMuter {

    private var player: hy1? = null
    private var playerListener: vr4? = null

    init {
        register()
    }

    override fun findPlayer(videoViewInstance: Any?, callback: PlaybackCallback) {
        // Returns without ever calling the callback when ConfigChecker is disabled, the view is
        // null, or the ExoPlayer class is not available.
        if (!ConfigChecker.isEnabled() || videoViewInstance == null) return
        if (ClassChecker.isClassAvailable("com.google.android.exoplayer2.ExoPlayer")) {
            extractAsync(hy1::class.java, videoViewInstance) { player ->
                player?.let {
                    // Read once, before choosing how to report; a later listener callback reports
                    // this same state, not a fresh reading.
                    val initialState = readMuteState(it)
                    // When u() holds, the state is reported at once; otherwise a listener is
                    // registered and the state is reported on its callback.
                    if ((it as gz1).u()) {
                        notifyCallback(callback, initialState, (it as gz1).n())
                    } else {
                        if (ClassChecker.isClassAvailable("com.google.android.exoplayer2.Player")) {
                            try {
                                val exoPlayer = it
                                this.player = exoPlayer
                                val listener = PlayerListenerFactory.create { notifyCallback(callback, initialState, (exoPlayer as gz1).n()) }
                                playerListener = listener
                                playerListener?.let { added -> (exoPlayer as gz1).l.e(added) }
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun releaseListener() {
        // Removal errors are swallowed, and the fields are still cleared in finally, so the next
        // registration starts empty.
        try {
            playerListener?.let { listener ->
                player?.let { exoPlayer ->
                    (exoPlayer as gz1).C(listener)
                }
            }
        } catch (_: Throwable) {

        } finally {
            playerListener = null
            player = null
        }
    }

    private fun readMuteState(player: hy1): PlaybackState {
        val exoPlayer = player as gz1
        exoPlayer.X()
        val volume = exoPlayer.b0
        // A volume of exactly 0f counts as Muted; any other value is reported as UnMuted, which is
        // the state before R(0f) runs.
        return if (volume == 0f) PlaybackState.Muted
        else {
            exoPlayer.R(0f) //MUTE
            PlaybackState.UnMuted
        }
    }


    private fun checkMuteState(player: hy1, playbackCallback: PlaybackCallback) {
        notifyCallback(playbackCallback, readMuteState(player), (player as gz1).n())
    }

    private fun notifyCallback(
        playbackCallback: PlaybackCallback,
        playbackState: PlaybackState,
        duration: Long
    ) {
        releaseListener()
        playbackCallback.onResult(PlayerInfo(playbackState, true, duration))
    }

    override fun release() {
        cancelExtraction()
        releaseListener()
    }

    companion object

}

/*
 * Finds the MediaPlayer inside a myTarget rewarded ad object, mutes it and reports a PlayerInfo
 * holding the player's duration to the callback. If the player is already playing, the result is
 * reported at once. Otherwise a one-shot info listener waits for the first rendered video frame.
 * When no MediaPlayer is extracted, the search falls back to the parent class's findPlayer.
 */
package p.haeg.adapter

import android.media.MediaPlayer

class MyTargetRewardedAdapter(
    config: PlayerHandlerConfig?,
    playerParams: PlayerParams
) : ExoPlayerAdHandler(
    config,
    playerParams,
    AdObjectType.MYTARGET_REWARDED_JSON_EXOPLAYER
) {

    init {
        register()
    }

    override fun findPlayer(any: Any?, callback: PlaybackCallback) {
        // Returns without ever calling the callback when the MediaPlayer class is missing at
        // runtime or there is no object to search.
        if (!ClassChecker.isClassAvailable("android.media.MediaPlayer") || any == null) return

        extractAsync(
            MediaPlayer::class.java,
            any
        ) { mediaPlayer ->
            mediaPlayer?.let {
                if (it.isPlaying) {
                    playAndNotify(it, callback, it.duration)
                } else {
                    // Report once the first video frame has been rendered
                    it.setOnInfoListener { player, what, _ ->
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            playAndNotify(player, callback, player.duration)
                            // Clearing the listener makes the report happen only once, even if
                            // rendering start is signalled again.
                            it.setOnInfoListener(null)
                        }
                        // Returning false tells MediaPlayer that this listener did not handle the
                        // info event.
                        false
                    }
                }
                // Mutes right away in both branches, so the not-playing branch is muted now and
                // again when its first frame renders.
                mute(mediaPlayer)
            } ?: super.findPlayer(any, callback)
        }
    }

    override fun release() {
        super.release()
    }

    private fun mute(mediaPlayer: MediaPlayer?) {
        try {
            mediaPlayer?.setVolume(0.0f, 0.0f)
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    private fun playAndNotify(mediaPlayer: MediaPlayer?, callback: PlaybackCallback, duration: Int) {
        mute(mediaPlayer)
        reportResult(callback, duration)
    }

    private fun reportResult(callback: PlaybackCallback, duration: Int) {
        // The state is always Unknown and the flag always true; only the duration varies, widened
        // from Int to Long.
        callback.onResult(PlayerInfo(
            PlaybackState.Unknown,
            true,
            duration.toLong()
        ))
    }

}

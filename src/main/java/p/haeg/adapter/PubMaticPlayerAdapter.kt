/*
 * Finds the PubMatic video player behind an ad object and makes sure it is muted, reporting the
 * mute state and duration through a PlaybackCallback. findPlayer extracts the player view
 * asynchronously. A player that is already playing is muted at once; otherwise a wrapping listener
 * waits for onStart. The constructor registers the adapter via initCallbacks, and release cancels
 * any pending extraction.
 */
package p.haeg.adapter

import com.pubmatic.sdk.video.player.POBVideoPlayer.VideoPlayerState
import com.pubmatic.sdk.video.player.POBVideoPlayerView
import com.pubmatic.sdk.video.player.POBVideoPlayerView.POBVideoPlayerListener

class PubMaticPlayerAdapter(
    playerParams: PlayerParams
) : PlayerExtractor(playerParams), PlayerMuter {

    init {
        initCallbacks()
    }

    /**
     * Does nothing when config disables it, when the player class is not on the classpath, or when
     * player is null; in those cases the callback never fires.
     */
    override fun findPlayer(player: Any?, callback: PlaybackCallback) {
        if (!ConfigChecker.isEnabled() ||
            !ClassChecker.isAvailable("com.pubmatic.sdk.video.player.POBVideoPlayerView")) return
        player ?: return

        extractAsync(
            clazz = POBVideoPlayerView::class.java,
            fromObject = player
        ) { playerView ->
            playerView ?: return@extractAsync
            AdJsonUtils.runSafely {
                if (playerView.playerState == VideoPlayerState.PLAYING) {
                    muteAndReport(playerView, callback)
                } else {
                    setupListener(playerView, callback)
                }
            }
        }
    }

    /**
     * Replaces the view's listener with a proxy that forwards every event to the listener found by
     * reflection, if there is one.
     */
    @Suppress("DEPRECATION")
    private fun setupListener(
        playerView: POBVideoPlayerView,
        callback: PlaybackCallback
    ) {
        // The existing listener is fetched only when the listener interface class is available.
        // Otherwise the proxy forwards nothing.
        val listener = if (ClassChecker.isAvailable("com.pubmatic.sdk.video.player.POBVideoPlayerView.POBVideoPlayerListener")) {
            ReflectionUtils.extractPlayer(POBVideoPlayerListener::class.java, playerView, 0)
        } else {
            null
        }

        playerView.setListener(object : POBVideoPlayerListener {

            override fun onBufferUpdate(percent: Int) {
                listener?.onBufferUpdate(percent)
            }

            override fun onClick() {
                listener?.onClick()
            }

            override fun onCompletion() {
                listener?.onCompletion()
            }

            override fun onFailure(code: Int, message: String) {
                listener?.onFailure(code, message)
            }

            override fun onMute(isMute: Boolean) {
                listener?.onMute(isMute)
            }

            override fun onPause() {
                listener?.onPause()
            }

            override fun onProgressUpdate(position: Int) {
                listener?.onProgressUpdate(position)
            }

            override fun onReadyToPlay(playerView: POBVideoPlayerView) {
                listener?.onReadyToPlay(playerView)
            }

            override fun onResume() {
                listener?.onResume()
            }

            // Playback start is when muting and reporting happen. Afterwards the original listener
            // is restored, so the proxy handles only this first start. With no original listener
            // the proxy stays installed and mutes again on any later start.
            override fun onStart() {
                listener?.onStart()
                muteAndReport(playerView, callback)
                listener?.let {
                    playerView.setListener(it)
                }
            }
        })
    }

    fun initCallbacks() {
        register()
    }

    /**
     * Reports the state found before muting. UnMuted means the player was audible and has just
     * been muted; Muted means it already was.
     */
    private fun muteAndReport(
        playerView: POBVideoPlayerView,
        callback: PlaybackCallback
    ) {
        val muteState = if (!playerView.isMute) {
            playerView.mute()
            PlaybackState.UnMuted
        } else {
            PlaybackState.Muted
        }
        reportPlaybackState(callback, muteState, playerView.mediaDuration)
    }

    private fun reportPlaybackState(callback: PlaybackCallback, muteState: PlaybackState, duration: Long) {
        callback.onPlaybackUpdate(
            PlayerInfo(
                muteState, true, duration
            )
        )
    }

    override fun release() {
        cancelExtraction()
    }
}

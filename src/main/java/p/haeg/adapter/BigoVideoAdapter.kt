/*
 * Finds a Bigo media view's video controller, mutes it if it is playing with sound, and reports
 * the state it was found in to a PlaybackCallback. The lookup runs only when config is enabled and
 * the Bigo classes are present. The media view is extracted asynchronously, and release cancels
 * any pending extraction.
 */
package p.haeg.adapter

import sg.bigo.ads.api.MediaView
import sg.bigo.ads.api.VideoController

class BigoVideoAdapter(
    playerParams: PlayerParams
) : PlayerExtractor(playerParams), PlayerMuter {

    init {
        register()
    }

    override fun findPlayer(playerView: Any?, callback: PlaybackCallback) {
        // Returns without any callback when the checks fail.
        if (!isMediaViewAvailable(playerView)) return

        playerView?.let { view ->
            extractAsync(MediaView::class.java, view) { mediaView ->
                if (ClassChecker.isClassAvailable("sg.bigo.ads.api.VideoController") && mediaView != null) {
                    // Reached only after confirming VideoController is loadable, so that Bigo
                    // class is not touched when it is absent at runtime.
                    mediaView.videoController?.let { videoController ->
                        handleVideoController(videoController, callback)
                    }
                }
            }
        }
    }

    /**
     * Validates whether required Bigo classes and conditions are met.
     */
    private fun isMediaViewAvailable(playerView: Any?): Boolean {
        return ConfigChecker.isEnabled() &&
                ClassChecker.isClassAvailable("sg.bigo.ads.api.MediaView")
    }

    private fun handleVideoController(player: VideoController, callback: PlaybackCallback) {
        notifyPlaybackState(callback, resolvePlaybackState(player))
    }

    // Mutes a player that is playing with sound and reports the state it was found in.
    private fun resolvePlaybackState(player: VideoController): PlaybackState {
        if (!player.isMuted) {
            player.mute(true)
            return PlaybackState.UnMuted
        }
        return PlaybackState.Muted
    }

    private fun notifyPlaybackState(callback: PlaybackCallback, state: PlaybackState) {
        callback.onPlaybackState(PlayerInfo(state, true))
    }

    override fun release() {
        cancelExtraction()
    }

}

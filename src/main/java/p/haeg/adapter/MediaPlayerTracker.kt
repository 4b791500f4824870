/*
 * Finds a MediaPlayer inside an ad object, mutes it and reports its duration to a playback
 * callback. findPlayer extracts the player asynchronously; when none is found, it passes the same
 * ad object to MediaPlayerAnalyzer. A player that is already playing is reported at once.
 * Otherwise, and always for Pangle, the report waits for the first video-rendering-start info
 * event.
 */
package p.haeg.adapter

import android.media.MediaPlayer
import com.mibefen.sdk.engine.AdSdk

class MediaPlayerTracker(playerParams: PlayerParams) : PlayerExtractor(playerParams),
    PlayerReadyCallback {

    init {
        register()
    }

    fun trackPlayer(player: MediaPlayer?, callback: PlaybackCallback) {
        player?.let {
            if (player.isPlaying && playerParams.adSdk != AdSdk.PANGLE) {
                trackPlayback(it, callback, it.duration)
            } else {
                it.setOnInfoListener { mediaPlayer, what, _ ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        trackPlayback(mediaPlayer, callback, mediaPlayer.duration)
                        // The listener removes itself after the first rendering start, so that
                        // player is reported only once. Returning false marks the info event as
                        // not handled.
                        player.setOnInfoListener(null)
                    }
                    false
                }
            }
            // Muting happens right away, whether or not the report waits for rendering.
            muteVolume(it)
        }
    }

    override fun findPlayer(adObject: Any?, callback: PlaybackCallback) {
        if (!ConfigChecker.isEnabled() || adObject == null) {
            return
        }

        extractAsync(MediaPlayer::class.java, adObject) { player ->
            trackPlayer(player, callback)

            // trackPlayer does nothing for null, so the fallback analyzer is the only action when
            // no player is found.
            if (player == null) {
                MediaPlayerAnalyzer(playerParams).findPlayer(adObject, callback)
            }
        }
    }

    private fun trackPlayback(
        mediaPlayer: MediaPlayer,
        callback: PlaybackCallback,
        duration: Int
    ) {
        muteVolume(mediaPlayer)
        reportResult(callback, duration)
    }

    private fun muteVolume(mediaPlayer: MediaPlayer?) {
        try {
            mediaPlayer?.setVolume(0f, 0f)
        } catch (e: Exception) {
            ErrorReporter.reportError(e)
        }
    }

    private fun reportResult(callback: PlaybackCallback, duration: Int) {
        // The duration comes from MediaPlayer.getDuration, in milliseconds; the state is always
        // Unknown and the flag always true.
        callback.onPlaybackInfo(PlayerInfo(PlaybackState.Unknown, true, duration.toLong()))
    }

    override fun release() {
        cancelExtraction()
    }
}

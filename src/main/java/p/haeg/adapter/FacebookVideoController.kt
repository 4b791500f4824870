/*
 * Finds a Facebook MediaViewVideoRenderer inside an ad object, silences it, and reports its
 * playback state and duration to a callback. Construction registers the controller through
 * register(). findPlayer then extracts the renderer asynchronously, and only a non-null renderer
 * goes on to getOrToggleMuteState and reportPlayerInfo. release cancels any extraction still
 * pending.
 */
package p.haeg.adapter

import com.facebook.ads.MediaViewVideoRenderer

/**
 * Facebook video controller.
 * @param playerParams The player parameters
 */
class FacebookVideoController(playerParams: PlayerParams) : PlayerExtractor(playerParams), PlayerMuter {

    init {
        registerPlaybackListener()
    }

    override fun findPlayer(any: Any?, callback: PlaybackCallback) {
        // With no object, or without the Facebook renderer class on the classpath, this returns
        // without ever calling the callback.
        if (any == null || !ClassChecker.isClassAvailable("com.facebook.ads.MediaViewVideoRenderer")) {
            return
        }
        extractAsync(MediaViewVideoRenderer::class.java, any) { playerInfoObtained ->
            if (playerInfoObtained != null) {
                onPlayerObtained(playerInfoObtained, callback)
            }
        }
    }

    fun registerPlaybackListener() {
        register()
    }

    private fun onPlayerObtained(player: MediaViewVideoRenderer, callback: PlaybackCallback) {
        reportPlayerInfo(callback, getOrToggleMuteState(player), player.duration.toLong())
    }

    /**
     * Returns [PlaybackState.Muted] if the player is silent, otherwise mutes it and returns [PlaybackState.UnMuted].
     */
    private fun getOrToggleMuteState(player: MediaViewVideoRenderer): PlaybackState {
        if (player.volume == 0.0f) {
            return PlaybackState.Muted
        }
        // The reported state therefore reflects the volume before this call: a renderer at volume
        // 0.5 is set to 0 and reported as UnMuted.
        player.volume = 0.0f
        return PlaybackState.UnMuted
    }

    private fun reportPlayerInfo(callback: PlaybackCallback, playbackState: PlaybackState, duration: Long) {
        // The player is always reported as muted.
        callback.onResult(
            PlayerInfo(
                playbackState,
                wasAbleToMute = true,
                duration = duration
            )
        )
    }

    override fun release() {
        cancelExtraction()
    }
}

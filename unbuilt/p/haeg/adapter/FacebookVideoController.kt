package p.haeg.adapter

import com.facebook.ads.MediaViewVideoRenderer

/**
 * Facebook video controller.
 * @param playerParams The player parameters
 */
class FacebookVideoController(playerParams: PlayerParams) : PlayerExtractor(playerParams), VideoPlaybackListener {

    /**
     * Registers at construction, so every instance is listening as soon as it exists.
     */
    init {
        registerPlaybackListener()
    }

    override fun reportPlaybackState(any: Any?, callback: VideoChangeListener) {
        // Nothing is reported without a target or when the Facebook SDK class is absent.
        if (any == null || !isClassAvailable("com.facebook.ads.MediaViewVideoRenderer")) {
            return
        }
        extractAsync(MediaViewVideoRenderer::class.java, any) { playerInfoObtained ->
            if (playerInfoObtained != null) {
                // The callback fires only when a player was extracted.
                onPlayerObtained(playerInfoObtained, callback)
            }
        }
    }

    fun registerPlaybackListener() {
        VideoPlaybackListener.Companion.register(this)
    }

    private fun onPlayerObtained(player: MediaViewVideoRenderer, callback: VideoChangeListener) {
        // Muting happens here as a side effect; the reported state is the one before muting.
        reportPlayerInfo(callback, getOrToggleMuteState(player), player.duration.toLong())
    }

    /**
     * Returns [MuteState.Muted] if the player is silent, otherwise mutes it and returns [MuteState.UnMuted].
     */
    private fun getOrToggleMuteState(player: MediaViewVideoRenderer): MuteState {
        // Only an exact 0.0 volume counts as already silent.
        if (player.volume == 0.0f) {
            return MuteState.Muted
        }
        player.volume = 0.0f
        return MuteState.UnMuted
    }

    private fun reportPlayerInfo(callback: VideoChangeListener, playbackState: MuteState, duration: Long) {
        // playing is always reported as true.
        callback.onPlaybackChanged(
            PlayerInfo(
                playbackState,
                playing = true,
                duration = duration
            )
        )
    }

    override fun destroy() {
        cancelExtraction()
    }
}

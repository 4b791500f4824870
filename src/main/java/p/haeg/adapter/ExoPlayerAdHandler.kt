package p.haeg.adapter

import unnamed.VideoPlayer
import unnamed.VideoPlayerImpl
import unnamed.VideoPlayerListener

/**
 * Handles playback tracking of an ExoPlayer-based ad player.
 * Periodically attempts to detect the player, reports whether it was muted and mutes it.
 * Sends callbacks with playback state information.
 *
 * @param config The dynamic polling configuration for detecting the player.
 * @param playerParams Parameters used to configure the player extractor.
 * @param additionalReflectionId Optional object type identifier used for reflection-based lookup.
 */
open class ExoPlayerAdHandler(
    val config: AdConfigWrapper?,
    playerParams: PlayerParams,
    val additionalReflectionId: AdObjectType? = null,
) : PlayerExtractor(playerParams), PlayerStateTracker {

    var playerCallback: VideoPlayerListener? = null
    var player: VideoPlayer? = null

    init {
        register()
    }

    /**
     * Fetches the player instance via delayed polling using the dynamic polling framework.
     *
     * @param b The base object used for reflective player detection.
     * @param onParamsReady Callback invoked with the detected player instance or null if detection fails.
     */
    fun fetchPlayerConfig(b: Any?, onParamsReady: (VideoPlayer?) -> Unit) {
        // Without a config, or without a dynamic poller config, detection never starts and
        // onParamsReady is never called.
        val config = this.config ?: return
        config.getDynamicPollerConfig()?.let {
            DynamicPoller.create2(
                PollerParams(
                    initialDelay = it.initialDelayMS,
                    timeout = it.timeoutMS,
                    delayMultiplier = it.delayMultiplier,
                    scope = playerParams.lifecycleHandle,
                    pollingDispatcher = playerParams.ioDispatcher,
                    callbackDispatcher = playerParams.mainDispatcher,
                ),
                {
                    // The extra reflection id, when given, replaces the one from playerParams.
                    ReflectionUtils.findInstance(
                        additionalReflectionId ?: playerParams.adObjectType,
                        VideoPlayer::class.java,
                        b,
                        config.getNetworkDetails().md,
                    )
                },
                onParamsReady,
            )
        }
    }

    /**
     * Attaches a detected player and registers callbacks for playback updates.
     * Reports the state right away if the player is prepared, otherwise once the listener fires.
     *
     * @param player The detected player instance.
     * @param callback Callback for player state updates.
     */
    fun attachPlayer(player: VideoPlayer?, callback: PlaybackCallback) {
        if (player == null) return
        // An already prepared player is reported at once and no listener is added.
        if ((player as VideoPlayerImpl).isPrepared()) {
            reportPlayerState(player, callback)
            return
        }
        // A listener is only added when the ExoPlayer2 Player interface is present; otherwise an
        // unprepared player is never reported.
        if (ClassChecker.isClassAvailable("com.google.android.exoplayer2.Player")) {
            try {
                this.player = player
                playerCallback = PlayerEventListeners.createPlayerListener {
                    reportPlayerState(player, callback)
                }?.apply {
                    player.listeners.add(this)
                }
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    /**
     * Detaches the current player listener and cleans up state.
     */
    fun detachPlayer() {
        // Removing the listener may throw; failures are ignored so the fields are still cleared.
        runCatching {
            playerCallback?.let { player?.let { p -> (p as VideoPlayerImpl).removeListener(it) } }
        }
        playerCallback = null
        player = null
    }

    /**
     * Registers this handler as a player state tracker.
     */
    override fun register() {
        super.register()
    }

    /**
     * Starts player detection and attaches a playback tracking callback.
     * Only proceeds if required classes are present and configuration allows.
     *
     * @param b The base object used for player detection.
     * @param callback Playback callback to receive state updates.
     */
    override fun findPlayer(b: Any?, callback: PlaybackCallback) {
        // Requires both the config switch and ExoPlayer on the classpath; a null base object stops
        // before polling.
        if (ConfigChecker.isEnabled() && ClassChecker.isClassAvailable("com.google.android.exoplayer2.ExoPlayer")) {
            if (b == null) return
            fetchPlayerConfig(b) { attachPlayer(it, callback) }
        }
    }

    /**
     * Sends the current player state to the callback and stops listening.
     *
     * @param player The current player instance.
     * @param callback Callback to notify about playback status.
     */
    fun reportPlayerState(player: VideoPlayer, callback: PlaybackCallback) {
        // The state is computed before notifyCallback detaches the player, so the listener is
        // removed after the volume check.
        notifyCallback(callback, muteAndGetState(player), (player as VideoPlayerImpl).getPlaybackDuration())
    }

    /**
     * Determines whether the player was muted and mutes it if it was not.
     *
     * @param player The player instance.
     * @return A [PlaybackState] indicating the previous mute status.
     */
    fun muteAndGetState(player: VideoPlayer): PlaybackState {
        val playerImpl = player as VideoPlayerImpl
        // Checked before reading volume, since the player may need to be accessed from a specific
        // thread.
        playerImpl.verifyAccess()
        // Only an exact volume of 0 counts as muted; any other level is forced to 0 and reported
        // as UnMuted, describing the state before muting.
        return if (playerImpl.volume == 0.0f) {
            PlaybackState.Muted
        } else {
            playerImpl.setVolume(0.0f)
            PlaybackState.UnMuted
        }
    }

    /**
     * Notifies the callback with the final playback info and stops player monitoring.
     *
     * @param callback Callback to notify.
     * @param state The current playback state.
     * @param duration Playback duration reported by the player.
     */
    fun notifyCallback(callback: PlaybackCallback, state: PlaybackState, duration: Long) {
        // Detaching first ensures a listener firing again cannot report a second time.
        detachPlayer()
        callback.onPlaybackInfo(PlayerInfo(state, true, duration))
    }

    /**
     * Cancels player extraction and detaches the player listener.
     */
    override fun release() {
        cancelExtraction()
        detachPlayer()
    }
}

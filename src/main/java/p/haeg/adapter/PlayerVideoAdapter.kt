/*
 * Finds a media3 player inside an ad object, mutes it and reports to a callback the audio state it
 * started in and its duration. findPlayer extracts the player asynchronously. A player that is
 * already ready is reported at once. A player that is not ready is kept in a field with a listener
 * until its playback state becomes ready. finishPlayback and release both detach that listener and
 * clear the two fields; only finishPlayback invokes the callback. The adapter registers itself
 * when constructed.
 */
package p.haeg.adapter

import unnamed.AudioAttributes
import unnamed.CueGroup
import unnamed.DeviceInfo
import unnamed.ExoPlayerImpl
import unnamed.MediaItem
import unnamed.MediaMetadata
import unnamed.Metadata
import unnamed.PlaybackParameters
import unnamed.Player
import unnamed.PlayerCommands
import unnamed.PlayerError
import unnamed.PlayerEvents
import unnamed.PlayerHandle
import unnamed.PlayerListener
import unnamed.PositionInfo
import unnamed.Timeline
import unnamed.TrackSelectionParameters
import unnamed.Tracks
import unnamed.VideoSize

class PlayerVideoAdapter(
    playerParams: PlayerParams
) : PlayerExtractor(playerParams), PlayerMuter {

    companion object

    private var player: Player? = null
    private var playerListener: PlayerListener? = null

    /**
     * Refreshes the volume before reading it, and casts to ExoPlayerImpl, so other Player types
     * throw here. A silent player is left alone and reported as Muted. Otherwise the volume is set
     * to 0 and UnMuted is returned, so the result describes the state before the call: volume 0.5
     * becomes 0 and gives UnMuted.
     */
    private fun toggleMute(player: Player): PlaybackState {
        val exoPlayer = player as ExoPlayerImpl
        exoPlayer.refreshVolume()
        if (exoPlayer.volume == 0f) {
            return PlaybackState.Muted
        }
        exoPlayer.volume = 0F
        return PlaybackState.UnMuted
    }

    private fun emitPlaybackState(player: Player, callback: PlaybackCallback) {
        // Mutes and reports in one step, reading the duration after muting.
        finishPlayback(callback, toggleMute(player), (player as ExoPlayerImpl).durationMs)
    }

    private fun finishPlayback(
        callback: PlaybackCallback,
        playbackState: PlaybackState,
        duration: Long,
    ) {
        // Failures while detaching are swallowed so the callback below still runs.
        try {
            val listener = playerListener
            if (listener != null) {
                (player as ExoPlayerImpl?)?.removeListener(listener)
            }
        } catch (_: Throwable) {
        }

        // The fields are cleared before the callback, so a later release finds nothing to detach.
        player = null
        playerListener = null

        // wasAbleToMute is always true, since toggleMute has either found the volume at 0 or set
        // it to 0.
        callback.onPlaybackFinished(
            PlayerInfo(
                initialPlaybackState = playbackState,
                wasAbleToMute = true,
                duration = duration,
            )
        )
    }

    override fun findPlayer(adObject: Any?, callback: PlaybackCallback) {
        // With a null ad object or no media3 ExoPlayer class, the method returns and the callback
        // is never invoked.
        if (adObject == null || !ClassChecker.isClassAvailable("androidx.media3.exoplayer.ExoPlayer")) return

        // If the extracted player is null, apply is skipped and nothing is reported.
        extractAsync<Player>(Player::class.java, adObject) { exoPlayer ->
            exoPlayer?.apply {
                // The player is silenced at once, even when it is not yet ready; the state it had
                // is reported when it is ready, here or through the listener.
                val initialState = toggleMute(this)
                // A ready player is reported immediately and no listener is attached.
                if ((this as ExoPlayerImpl).isPlayerReady) {
                    finishPlayback(callback, initialState, (this as ExoPlayerImpl).durationMs)
                } else {
                    // Without the media3 common Player class, a player that is not ready is muted
                    // but never reported.
                    if (ClassChecker.isClassAvailable("androidx.media3.common.Player")) {
                        try {
                            // The player is stored before the listener is attached, so
                            // finishPlayback and release can detach from it.
                            player = this

                            // Only onPlaybackStateChanged acts; every other callback is empty. The
                            // members without override implement no interface member.
                            val listener = object : PlayerListener {
                                fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}

                                fun onAudioSessionIdChanged(audioSessionId: Int) {}

                                override fun onAvailableCommandsChanged(availableCommands: PlayerCommands) {}

                                override fun onCues(cues: CueGroup) {}

                                fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}

                                fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}

                                override fun onEvents(
                                    player: PlayerHandle,
                                    events: PlayerEvents
                                ) {}

                                override fun onIsLoadingChanged(isLoading: Boolean) {}

                                override fun onIsPlayingChanged(isPlaying: Boolean) {}

                                override fun onLoadingChanged(isLoading: Boolean) {}

                                fun onMaxSeekToPreviousPositionChanged(
                                    maxSeekToPreviousPositionMs: Long,
                                ) {}

                                override fun onMediaItemTransition(
                                    mediaItem: MediaItem?,
                                    reason: Int
                                ) {}

                                override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

                                override fun onMetadata(metadata: Metadata) {}

                                override fun onPlayWhenReadyChanged(
                                    playWhenReady: Boolean,
                                    reason: Int
                                ) {}

                                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

                                override fun onPlaybackStateChanged(playbackState: Int) {
                                    // 3 is the ready state
                                    if (playbackState == 3) {
                                        // initialState is the state captured when findPlayer muted
                                        // the player, not the current volume, which is 0 by now.
                                        finishPlayback(
                                            callback,
                                            initialState,
                                            (this@apply as ExoPlayerImpl).durationMs,
                                        )
                                    }
                                }

                                override fun onPlaybackSuppressionReasonChanged(
                                    playbackSuppressionReason: Int,
                                ) {}

                                override fun onPlayerError(error: PlayerError) {}

                                override fun onPlayerErrorChanged(error: PlayerError?) {}

                                override fun onPlayerStateChanged(
                                    playWhenReady: Boolean,
                                    playbackState: Int,
                                ) {}

                                fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {}

                                override fun onPositionDiscontinuity(reason: Int) {}

                                override fun onPositionDiscontinuity(
                                    oldPosition: PositionInfo,
                                    newPosition: PositionInfo,
                                    reason: Int,
                                ) {}

                                override fun onRenderedFirstFrame() {}

                                fun onRepeatModeChanged(repeatMode: Int) {}

                                fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {}

                                fun onSeekForwardIncrementChanged(
                                    seekForwardIncrementMs: Long,
                                ) {}

                                fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}

                                override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}

                                override fun onSurfaceSizeChanged(width: Int, height: Int) {}

                                override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

                                fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {}

                                override fun onTracksChanged(tracks: Tracks) {}

                                override fun onVideoSizeChanged(size: VideoSize) {}

                                override fun onVolumeChanged(volume: Float) {}

                                override fun onCues(cues: List<*>) {}
                            }
                            // The listener is kept in the field before it is added through
                            // listeners.addListener; it is later removed with removeListener on
                            // the player itself.
                            playerListener = listener
                            (this as ExoPlayerImpl).listeners.addListener(listener)
                        } catch (e: Exception) {
                            // Errors while attaching are reported and not rethrown, and player may
                            // stay set.
                            ErrorReporter.report(e)
                        }
                    }
                }
            }
        }
    }

    override fun release() {
        // Stops a pending extraction and detaches any waiting listener without invoking its
        // callback.
        cancelExtraction()
        try {
            val listener = playerListener
            if (listener != null) {
                (player as ExoPlayerImpl?)?.removeListener(listener)
            }
        } catch (_: Throwable) {
        }
        player = null
        playerListener = null
    }

    init {
        // Runs after the superclass constructor and after the property initialisers above, in
        // declaration order.
        register()
    }
}

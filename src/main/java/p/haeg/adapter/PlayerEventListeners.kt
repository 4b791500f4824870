/*
 * Builds a player listener that ignores every event except a playback-state change, which it turns
 * into a call of the supplied callback. The anonymous object implements vr4 with empty bodies, so
 * the only state it carries is the captured onPlaybackEnded lambda.
 */
package p.haeg.adapter

import unnamed.bs4
import unnamed.cr
import unnamed.er4
import unnamed.ev3
import unnamed.ik1
import unnamed.ir4
import unnamed.j14
import unnamed.ji6
import unnamed.pr4
import unnamed.pv3
import unnamed.qe6
import unnamed.sr4
import unnamed.vr4
import unnamed.vy6
import unnamed.x31
import unnamed.xh6
import unnamed.yr4

object PlayerEventListeners {

    /**
     * Each call creates a new, independent listener object bound to the given lambda.
     */
    @JvmStatic
    fun createPlayerListener(onPlaybackEnded: () -> Unit): vr4 {
        return object : vr4 {
            @Deprecated("Deprecated in Java")
            override fun onCues(cues: MutableList<x31>) {
            }

            /**
             * Both onCues overloads, the deprecated list form and the group form, are empty.
             */
            override fun onCues(cueGroup: x31) {
            }

            override fun onMetadata(metadata: j14) {
            }

            override fun onDeviceInfoChanged(deviceInfo: ik1) {
            }

            override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {
            }

            override fun onAvailableCommandsChanged(availableCommands: pr4) {
            }

            /**
             * onEvents is left empty, so batched event delivery adds nothing on top of the
             * individual callbacks.
             */
            override fun onEvents(player: bs4, events: sr4) {
            }

            /**
             * Both error callbacks, here and onPlayerError below, are empty, so a player error
             * does not invoke onPlaybackEnded.
             */
            override fun onPlayerErrorChanged(error: er4?) {
            }

            override fun onTracksChanged(tracks: ji6) {
            }

            override fun onIsLoadingChanged(isLoading: Boolean) {
                // no-op
            }

            /**
             * A change in isPlaying is not treated as an end of playback.
             */
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                //no-op
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                // no-op
            }

            fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
            }

            override fun onMediaMetadataChanged(mediaMetadata: pv3) {
                // no-op
            }

            fun onPlaylistMetadataChanged(mediaMetadata: pv3) {
            }

            override fun onMediaItemTransition(mediaItem: ev3?, reason: Int) {
                // no-op
            }

            override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                // no-op
            }

            /**
             * Only a state equal to 3 triggers onPlaybackEnded, and any other value is ignored.
             * The callback fires again each time 3 is reported. The check and the call are wrapped
             * in AdJsonUtils.runSafely.
             */
            override fun onPlaybackStateChanged(playbackState: Int) {
                AdJsonUtils.runSafely {
                    if (playbackState == 3) onPlaybackEnded()
                }
            }

            override fun onPlaybackParametersChanged(playbackParameters: ir4) {
                // no-op
            }

            fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
            }

            fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
            }

            fun onAudioAttributesChanged(audioAttributes: cr) {
            }

            override fun onVolumeChanged(volume: Float) {
            }

            override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
            }

            fun onAudioSessionIdChanged(audioSessionId: Int) {
            }

            override fun onSurfaceSizeChanged(width: Int, height: Int) {
            }

            override fun onRenderedFirstFrame() {
            }

            @Deprecated("Deprecated in Java")
            override fun onSeekProcessed() {
                // no-op
            }

            /**
             * The legacy combined callback is also empty, so a state change is acted on only
             * through onPlaybackStateChanged.
             */
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            }

            override fun onPlaybackSuppressionReasonChanged(
                playbackSuppressionReason: Int
            ) {
            }

            override fun onPlayerError(error: er4) {
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            }

            /**
             * Neither onPositionDiscontinuity overload reacts, so a position jump never reaches
             * the callback.
             */
            override fun onPositionDiscontinuity(reason: Int) {
                // no-op
            }

            override fun onPositionDiscontinuity(oldPosition: yr4, newPosition: yr4, reason: Int) {
                // no-op
            }


            /**
             * Timeline changes are ignored as well, so a new timeline neither resets nor triggers
             * anything.
             */
            override fun onTimelineChanged(timeline: qe6, reason: Int) {
                // no-op
            }

            override fun onTrackSelectionParametersChanged(parameters: xh6) { }

            override fun onVideoSizeChanged(videoSize: vy6) { }

        }
    }
}

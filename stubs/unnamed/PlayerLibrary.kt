// Stand-in for the media-player library that the ad SDKs bundle, under the shortened names that the project's
// code uses: the player's listener (vr4) and the values its callbacks carry. Called members only.
package unnamed

/** The player's listener: every callback does nothing unless the listener overrides it. */
interface vr4 {
    fun onCues(cues: MutableList<x31>) {}
    fun onCues(cueGroup: x31) {}
    fun onMetadata(metadata: j14) {}
    fun onDeviceInfoChanged(deviceInfo: ik1) {}
    fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    fun onAvailableCommandsChanged(availableCommands: pr4) {}
    fun onEvents(player: bs4, events: sr4) {}
    fun onPlayerErrorChanged(error: er4?) {}
    fun onTracksChanged(tracks: ji6) {}
    fun onIsLoadingChanged(isLoading: Boolean) {}
    fun onIsPlayingChanged(isPlaying: Boolean) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onMediaMetadataChanged(mediaMetadata: pv3) {}
    fun onMediaItemTransition(mediaItem: ev3?, reason: Int) {}
    fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    fun onPlaybackStateChanged(playbackState: Int) {}
    fun onPlaybackParametersChanged(playbackParameters: ir4) {}
    fun onSurfaceSizeChanged(width: Int, height: Int) {}
    fun onRenderedFirstFrame() {}
    fun onSeekProcessed() {}
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    fun onPlayerError(error: er4) {}
    fun onRepeatModeChanged(repeatMode: Int) {}
    fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    fun onPositionDiscontinuity(reason: Int) {}
    fun onPositionDiscontinuity(oldPosition: yr4, newPosition: yr4, reason: Int) {}
    fun onTimelineChanged(timeline: qe6, reason: Int) {}
    fun onTrackSelectionParametersChanged(parameters: xh6) {}
    fun onVideoSizeChanged(videoSize: vy6) {}
}

/** The player. */
interface bs4

/** A playback error. */
open class er4(message: String? = null) : Exception(message)

// The values that the callbacks carry; the project's code passes them on without reading them.
class x31
class j14
class ik1
class pr4
class sr4
class ji6
class pv3
class ev3
class ir4
class yr4
class qe6
class xh6
class vy6
class cr

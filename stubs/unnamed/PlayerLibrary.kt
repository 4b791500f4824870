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
    fun onVolumeChanged(volume: Float) {}
    fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
}

/** The player. */
interface bs4

/** A playback error. */
open class er4(message: String? = null) : Exception(message)

// The values that the callbacks carry; the project's code passes them on without reading them.
/** The cues shown at a time: a list of cues and the time they are shown at. */
class x31(val cues: List<*> = emptyList<Any>(), val presentationTimeUs: Long = 0L)
class j14
class ik1
class pr4
class sr4
class ji6
class pv3
class ev3
class ir4
class yr4
/**
 * The timeline of what a player plays: windows (the items of its playlist) made of periods. The stand-in's timeline
 * is empty: it has no windows and no periods.
 */
open class qe6 {
    /** Whether the timeline is empty. */
    open fun p(): Boolean = o() == 0

    /** The number of windows. */
    open fun o(): Int = 0

    /** The index of the period with uid [uid]; -1 when the timeline has none. */
    open fun b(uid: Any?): Int = -1

    /** Fills [window] with the window at [windowIndex]; [defaultPositionProjectionUs] moves its default position. */
    open fun m(windowIndex: Int, window: PlayerWindow, defaultPositionProjectionUs: Long): PlayerWindow = window

    /** Fills [period] with the period of uid [uid]. */
    open fun g(uid: Any?, period: PlayerPeriod): PlayerPeriod = period

    /** The uid of the period at [positionUs] in the window at [windowIndex] and the position in that period. */
    open fun i(window: PlayerWindow, period: PlayerPeriod, windowIndex: Int, positionUs: Long): Pair<Any?, Long> =
        Pair(null, positionUs)
}
class xh6
class vy6
class cr

// The same library's classes under the longer names that the player adapters use.

/** The player, as a player adapter looks for it in an ad. */
typealias Player = bs4
typealias PlayerHandle = bs4
typealias PlayerEvents = sr4
typealias PlayerError = er4
typealias PlayerCommands = pr4
typealias CueGroup = x31
typealias Metadata = j14
typealias MediaItem = ev3
typealias MediaMetadata = pv3
typealias PlaybackParameters = ir4
typealias PositionInfo = yr4
typealias Timeline = qe6
typealias Tracks = ji6
typealias TrackSelectionParameters = xh6
typealias VideoSize = vy6
typealias VideoPlayerListener = vr4

/** The audio attributes of what a player plays. */
class AudioAttributes

/**
 * The player's listener as the player adapter of the newer player package implements it: every callback does
 * nothing unless the listener overrides it.
 */
interface PlayerListener {
    fun onAvailableCommandsChanged(availableCommands: PlayerCommands) {}
    fun onCues(cues: CueGroup) {}
    fun onCues(cues: List<*>) {}
    fun onEvents(player: PlayerHandle, events: PlayerEvents) {}
    fun onIsLoadingChanged(isLoading: Boolean) {}
    fun onIsPlayingChanged(isPlaying: Boolean) {}
    fun onLoadingChanged(isLoading: Boolean) {}
    fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    fun onMetadata(metadata: Metadata) {}
    fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    fun onPlaybackStateChanged(playbackState: Int) {}
    fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    fun onPlayerError(error: PlayerError) {}
    fun onPlayerErrorChanged(error: PlayerError?) {}
    fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    fun onPositionDiscontinuity(reason: Int) {}
    fun onPositionDiscontinuity(oldPosition: PositionInfo, newPosition: PositionInfo, reason: Int) {}
    fun onRenderedFirstFrame() {}
    fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {}
    fun onSurfaceSizeChanged(width: Int, height: Int) {}
    fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    fun onTracksChanged(tracks: Tracks) {}
    fun onVideoSizeChanged(size: VideoSize) {}
    fun onVolumeChanged(volume: Float) {}
}

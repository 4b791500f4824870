package p.haeg.adapter

import android.media.AudioTrack

/**
 * Mutes the AudioTrack that plays a full-screen ad's sound, found in the ad object with the player
 * config of [playerParams]. An AudioTrack does not tell its volume, so the state before muting is
 * reported as Unknown, with whether the track took the zero volume.
 */
class AudioTrackMuter(playerParams: PlayerParams) : PlayerExtractor(playerParams), PlayerMuter {

    init {
        register()
    }

    override fun findPlayer(videoViewInstance: Any?, callback: PlaybackCallback) {
        // Does nothing when the config is off or there is nothing to search.
        if (!ConfigChecker.isEnabled() || videoViewInstance == null) return
        // The callback runs only when a track is found, so a search that finds none reports
        // nothing.
        extractAsync(AudioTrack::class.java, videoViewInstance) { track ->
            track?.let { callback.onResult(PlayerInfo(PlaybackState.Unknown, mute(it))) }
        }
    }

    private fun mute(track: AudioTrack): Boolean = try {
        // Any result other than SUCCESS counts as not muted.
        track.setVolume(0f) == AudioTrack.SUCCESS
    } catch (e: Exception) {
        ErrorReporter.report(e)
        // A track that throws is reported and counted as not muted.
        false
    }

    override fun release() {
        // Stops a search that is still running.
        cancelExtraction()
    }
}

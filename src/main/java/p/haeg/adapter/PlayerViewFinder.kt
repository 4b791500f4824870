/*
 * Finds an AudioTrack under an ad object, mutes it and reports the outcome through a
 * PlaybackCallback. setupFinder registers the muter, findPlayer starts the asynchronous search,
 * muteAndReport sets the volume, and release cancels a search that is still running.
 */
package p.haeg.adapter

import android.media.AudioTrack

/**
 * Player muter for ads whose sound plays through an AudioTrack held somewhere under the ad's
 * view: the track is searched for from the object given (by the player config's reflection id,
 * polling if the params say so), muted, and reported. Subclasses say where the search starts.
 */
internal abstract class PlayerViewFinder(playerParams: PlayerParams) :
    PlayerExtractor(playerParams), PlayerMuter {

    /** Registers this muter, so that the ad's player is looked for when the ad shows. */
    fun setupFinder() {
        register()
    }

    override fun findPlayer(any: Any?, callback: PlaybackCallback) {
        // When ConfigChecker.isEnabled() is false, the callback is never called, not even with
        // null.
        if (!ConfigChecker.isEnabled()) return
        if (any == null) {
            callback.onPlaybackInfo(null)
            return
        }
        extractAsync(AudioTrack::class.java, any) { track ->
            if (track == null) callback.onPlaybackInfo(null) else muteAndReport(track, callback)
        }
    }

    /**
     * An AudioTrack does not tell its volume, so the state it was found in is reported as Unknown,
     * as for a MediaPlayer.
     */
    private fun muteAndReport(track: AudioTrack, callback: PlaybackCallback) {
        val muted = try {
            // setVolume returns SUCCESS or an error code; any code other than SUCCESS, or a throw,
            // is reported as not muted.
            track.setVolume(0f) == AudioTrack.SUCCESS
        } catch (e: IllegalStateException) {
            ErrorReporter.report(e)
            false
        }
        callback.onPlaybackInfo(PlayerInfo(PlaybackState.Unknown, muted))
    }

    override fun release() {
        // No callback arrives after release unless the search was already done.
        cancelExtraction()
    }
}

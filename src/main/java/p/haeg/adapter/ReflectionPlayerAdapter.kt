/*
 * Follows ad playback by picking a concrete tracker for each player object found. A MediaPlayer
 * gets a MediaPlayerTracker and anything else gets an AudioTrackTracker. Each is built from a copy
 * of the params, with the matching reference id as both type and name. The chosen tracker is kept
 * as the delegate so that release can free it.
 */
package p.haeg.adapter

import android.media.MediaPlayer

class ReflectionPlayerAdapter(
    playerParams: PlayerParams,
    val refIds: PlayerReflectionIds
) : PlayerExtractor(playerParams), PlayerTracker {

    companion object {
        data class PlayerReflectionIds(
            val mediaPlayer: AdObjectType,
            val audioTrack: AdObjectType
        )
    }

    private var delegate: PlayerTracker? = null

    init {
        register()
    }

    override fun findPlayer(any: Any?, callback: PlaybackCallback) {
        delegate = if (ClassChecker.isClassAvailable("android.media.MediaPlayer") && any is MediaPlayer) {
            MediaPlayerTracker(
                playerParams.copy(
                    adObjectType = refIds.mediaPlayer,
                    name = refIds.mediaPlayer.toString()
                )
            ).apply {
                findPlayer(any, callback)
            }
        } else {
            // Also taken for null input, since null is not a MediaPlayer.
            AudioTrackTracker(
                playerParams.copy(
                    adObjectType = refIds.audioTrack,
                    name = refIds.audioTrack.toString()
                )
            ).apply {
                findPlayer(any, callback)
            }
        }
    }

    override fun release() {
        delegate?.release()
        delegate = null
    }
}

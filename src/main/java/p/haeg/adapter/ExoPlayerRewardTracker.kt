/*
 * Finds the ExoPlayer instance behind an ad, mutes it and reports its volume state before muting
 * and its duration through PlaybackCallback. findPlayer extracts the player asynchronously from
 * the ad object. A player that is already playing is handled at once, while an idle one gets a
 * listener that waits for STATE_READY. When the player class is missing or extraction yields null,
 * work falls back to MediaPlayerAnalyzer with an UNCACHEABLE copy of the params. The player and
 * eventListener fields hold the pending listener so that notifyFinished or release can detach it.
 */
package p.haeg.adapter

import com.mbridge.msdk.playercommon.exoplayer2.Player
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer

internal class ExoPlayerRewardTracker(playerParams: PlayerParams) :
    PlayerExtractor(playerParams), PlayerMuter {

    private var player: SimpleExoPlayer? = null
    private var eventListener: Player.DefaultEventListener? = null

    init {
        register()
    }

    override fun findPlayer(ad: Any?, callback: PlaybackCallback) {
        // When the config is disabled, the method returns without ever invoking the callback.
        if (!ConfigChecker.isEnabled()) return

        // The class is checked by name so that, if it is absent, the analyzer fallback runs
        // instead of reaching the SimpleExoPlayer::class reference below.
        if (!ClassChecker.isClassAvailable("com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer")) {
            MediaPlayerAnalyzer(buildAdParams()).findPlayer(ad, callback)
            return
        }

        // A null ad produces no result and the callback is never invoked.
        if (ad != null) {
            extractAsync<SimpleExoPlayer>(SimpleExoPlayer::class.java, ad) { simplePlayer ->

                if (simplePlayer != null) {
                    if (simplePlayer.isPlaying) {
                        trackProgress(simplePlayer, callback)
                    } else {
                        if (ClassChecker.isClassAvailable("com.mbridge.msdk.playercommon.exoplayer2.Player")) {
                            try {
                                // These are kept in fields so that notifyFinished or release can
                                // remove the listener later.
                                player = simplePlayer
                                eventListener = object : Player.DefaultEventListener() {
                                    override fun onPlayerStateChanged(
                                        b: Boolean, playerState: Int
                                    ) {
                                        // Only the ready state reports. notifyFinished then
                                        // removes this listener, so later ready transitions do not
                                        // report a second time.
                                        if (playerState == Player.STATE_READY) {
                                            trackProgress(simplePlayer, callback)
                                        }
                                    }
                                }
                                eventListener?.let { simplePlayer.addListener(it) }
                            } catch (t: Exception) {
                                // On failure the callback is not invoked for this ad.
                                ErrorLogger.log(t)
                                return@extractAsync
                            }
                        }
                    }
                } else {
                    MediaPlayerAnalyzer(buildAdParams()).findPlayer(ad, callback)
                }
            }
        }
    }

    private fun buildAdParams(): PlayerParams {
        // This is the same params with only adObjectType replaced.
        return playerParams.copy(adObjectType = AdObjectType.UNCACHEABLE)
    }

    private fun trackProgress(simplePlayer: SimpleExoPlayer, callback: PlaybackCallback) {
        // The state is read before muting. For example, volume 0.5 is set to 0 and reports
        // UnMuted, while volume 0 is left as is and reports Muted.
        val playbackState = muteAndGetState(simplePlayer)
        notifyFinished(callback, playbackState, simplePlayer.duration)
    }

    private fun muteAndGetState(simplePlayer: SimpleExoPlayer): PlaybackState {
        val volume = simplePlayer.volume
        return if (volume == 0f) PlaybackState.Muted
        else {
            simplePlayer.setVolume(0f)
            PlaybackState.UnMuted
        }
    }

    private fun notifyFinished(
        callback: PlaybackCallback, playbackState: PlaybackState, duration: Long
    ) {
        // Removal errors are swallowed so the fields are still cleared and the callback still
        // fires. wasAbleToMute is reported as true in both the Muted and the UnMuted case.
        runCatching { eventListener?.let { player?.removeListener(it) } }
        player = null
        eventListener = null
        callback.onPlaybackResult(
            PlayerInfo(
                initialPlaybackState = playbackState,
                wasAbleToMute = true,
                duration = duration
            )
        )
    }

    override fun release() {
        // This cancels any pending extraction and detaches a waiting listener without invoking the
        // callback.
        cancelExtraction()
        runCatching { eventListener?.let { player?.removeListener(it) } }

        player = null
        eventListener = null
    }
}

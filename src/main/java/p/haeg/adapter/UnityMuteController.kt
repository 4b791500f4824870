/*
 * Checks and mutes a Unity Ads video player and reports its state to a callback. Construction
 * registers the controller through the inherited register call. findPlayer searches an Activity
 * for VideoPlayerView instances, but only when config is enabled and that class is present.
 * toggleMute and notifyPlaybackState act on a player and callback supplied by the caller.
 */
package p.haeg.adapter

import android.app.Activity
import com.unity3d.services.ads.video.VideoPlayerView

internal class UnityMuteController(
    playerParams: PlayerParams
) : PlayerConfigHolder(playerParams), PlayerMuter {

    init {
        registerListener()
    }

    override fun findPlayer(
        ad: Any?,
        playbackCallback: PlaybackCallback,
    ) {
        if (ConfigChecker.isEnabled() && ClassChecker.classExists("com.unity3d.services.ads.video.VideoPlayerView")) {
            (ad as? Activity)?.let { activity ->
                ViewFinder.findInActivityByClassName(
                    activity,
                    arrayOf("com.unity3d.services.ads.video.VideoPlayerView")
                )
            }
        }
    }

    private fun registerListener() {
        register()
    }

    override fun release() {
    }

    fun toggleMute(player: VideoPlayerView): PlaybackState {
        // The returned value is the state the player had before the call. Volume 0.5 is set to 0
        // and yields UnMuted, while volume 0 is left unchanged and yields Muted.
        return if (player.volume == 0f) {
            PlaybackState.Muted
        } else {
            player.volume = 0f
            PlaybackState.UnMuted
        }
    }

    fun notifyPlaybackState(
        playbackCallback: PlaybackCallback,
        internalPlaybackState: PlaybackState,
        currentPosition: Long,
    ) {
        // wasAbleToMute is reported as true for every call.
        playbackCallback.onPlayerInfo(
            PlayerInfo(
                initialPlaybackState = internalPlaybackState,
                wasAbleToMute = true,
                duration = currentPosition
            )
        )
    }
}

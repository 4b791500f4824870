/*
 * Stops PubMatic video players found in the data passed to block, which
 * PlayerBlockerEventsCollector receives as its callback. A player already in PLAYING is stopped at
 * once. Otherwise the player's current listener is read by reflection and replaced with one that
 * stops the player on ready, start or resume and then puts the read listener back. detach releases
 * the events collector.
 */
package p.haeg.adapter

import com.pubmatic.sdk.video.player.POBVideoPlayer
import com.pubmatic.sdk.video.player.POBVideoPlayerView

class PubmaticVideoAdapter(
    eventBus: EventBus,
    playerParams: PlayerParams
) : PlayerExtractor(playerParams) {

    val playerEvents: PlayerBlockerEventsCollector = PlayerBlockerEventsCollector(
        eventBus, playerParams, ::block
    )

    override fun block(playerData: Any?) {
        // Returns early when the PubMatic player view class is absent at runtime or there is no
        // data to search.
        if (!ClassChecker.isClassAvailable("com.pubmatic.sdk.video.player.POBVideoPlayerView") || playerData == null) return

        extractAsync(POBVideoPlayerView::class.java, playerData) {
            it?.apply {
                try {
                    if (playerState == POBVideoPlayer.VideoPlayerState.PLAYING) {
                        stopAndSetListener(this)
                        // A player that is already playing gets no replacement listener, since
                        // returning from apply skips the second try block.
                        return@apply
                    }
                } catch (e: Throwable) {
                    // If reading the state fails, control still falls through to installing the
                    // listener.
                    ErrorLogger.log(e)
                }

                try {
                    val pubListener =
                        if (ClassChecker.isClassAvailable("com.pubmatic.sdk.video.player.POBVideoPlayerView.POBVideoPlayerListener")) {
                            // Stays null when the listener interface class is missing, and
                            // stopping then leaves the replacement listener in place.
                            ReflectionUtils.extractField(
                                POBVideoPlayerView.POBVideoPlayerListener::class.java,
                                this,
                                0
                            )
                        } else {
                            null
                        }

                    // Stops the player as soon as it starts and restores the original listener
                    setListener(object : POBVideoPlayerView.POBVideoPlayerListener {
                        // Every other callback does nothing while the replacement listener is
                        // installed.
                        override fun onBufferUpdate(percent: Int) {}

                        override fun onClick() {}

                        override fun onCompletion() {}

                        override fun onFailure(errorCode: Int, errorMessage: String) {}

                        override fun onMute(isMuted: Boolean) {}

                        override fun onPause() {}

                        override fun onProgressUpdate(seconds: Int) {}

                        override fun onReadyToPlay(player: POBVideoPlayerView) {
                            // Uses the player passed in, while onResume and onStart use the view
                            // captured from apply.
                            stopAndSetListener(player, pubListener)
                        }

                        override fun onResume() {
                            stopAndSetListener(this@apply, pubListener)
                        }

                        override fun onStart() {
                            stopAndSetListener(this@apply, pubListener)
                        }
                    })
                } catch (e: Throwable) {
                    ErrorLogger.log(e)
                }
            }
        }
    }

    private fun stopAndSetListener(
        playerView: POBVideoPlayerView, pubListener: POBVideoPlayerView.POBVideoPlayerListener? = null
    ) {
        playerView.stop()
        // With a null listener the view is only stopped and keeps whatever listener it has.
        pubListener?.apply { playerView.setListener(this) }
    }

    override fun detach() {
        playerEvents.release()
    }
}

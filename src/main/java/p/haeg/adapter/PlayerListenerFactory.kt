package p.haeg.adapter

import unnamed.vr4

/**
 * Listeners for the bundled media player.
 */
object PlayerListenerFactory {

    /** A player listener that runs [onStateChanged] each time the player's playback state changes. */
    @JvmStatic
    fun create(onStateChanged: () -> Unit): vr4 = object : vr4 {
        // The new state value is ignored. The callback runs on every change.
        override fun onPlaybackStateChanged(playbackState: Int) {
            onStateChanged()
        }
    }
}

// Stand-in for the video player that the Mintegral SDK bundles (a copy of ExoPlayer): the player's ready state and
// the listener of its state changes, which does nothing unless it is overridden.
package com.mbridge.msdk.playercommon.exoplayer2;

public interface Player {
    /** The player can play its media at once. */
    int STATE_READY = 3;

    abstract class DefaultEventListener {
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}

// Stand-in for the video player that the Mintegral SDK bundles (a copy of ExoPlayer's SimpleExoPlayer): a player of
// media of a given duration. It decodes and sounds nothing: asked to play, it is ready at once, tells its listeners
// so, and counts as playing; its volume is only kept.
package com.mbridge.msdk.playercommon.exoplayer2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final long durationMs;
    private final List<DefaultEventListener> listeners = new CopyOnWriteArrayList<>();
    private float volume = 1f;
    private boolean playing;

    public SimpleExoPlayer(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        playing = playWhenReady;
        for (DefaultEventListener listener : listeners) {
            // Ready at once on every call; ExoPlayer reports ready only after buffering, and only
            // on a change.
            listener.onPlayerStateChanged(playWhenReady, STATE_READY);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** The media's duration in milliseconds. */
    public long getDuration() {
        return durationMs;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void addListener(DefaultEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultEventListener listener) {
        listeners.remove(listener);
    }
}

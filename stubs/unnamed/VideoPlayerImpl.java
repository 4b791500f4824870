// Stand-in for the media player library's player implementation (the older player package), under the shortened name
// that the project's code uses: a player with a volume, a duration, whether it is prepared, and its listeners. It
// plays nothing. Called members only.
package unnamed;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoPlayerImpl implements VideoPlayer {
    private final Collection<vr4> listeners = new CopyOnWriteArraySet<>();
    private final long playbackDuration;
    private final boolean prepared;
    private float volume;

    public VideoPlayerImpl(float volume, long playbackDuration, boolean prepared) {
        this.volume = volume;
        this.playbackDuration = playbackDuration;
        this.prepared = prepared;
    }

    @Override
    public Collection<vr4> getListeners() {
        return listeners;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public long getPlaybackDuration() {
        return playbackDuration;
    }

    /** The library checks here that the player is used from its own thread; the stand-in runs on no thread of its own. */
    public void verifyAccess() {
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Stores any value as given, unlike the library, which clamps volume to 0..1.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void removeListener(vr4 listener) {
        listeners.remove(listener);
    }
}

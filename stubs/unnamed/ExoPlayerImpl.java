// Stand-in for the media player library's player implementation (the newer player package), under the shortened
// name that the project's code uses: a player with a volume, a duration, whether it is ready, and its listeners.
// It plays nothing. Called members only.
package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ExoPlayerImpl implements bs4 {

    /** The listeners that a player tells of its changes. */
    public static final class ListenerSet {
        final Set<PlayerListener> listeners = new CopyOnWriteArraySet<>();

        public void addListener(PlayerListener listener) {
            listeners.add(listener);
        }
    }

    private final ListenerSet listeners = new ListenerSet();
    private final long durationMs;
    private final boolean playerReady;
    private float volume;

    public ExoPlayerImpl(float volume, long durationMs, boolean playerReady) {
        this.volume = volume;
        this.durationMs = durationMs;
        this.playerReady = playerReady;
    }

    /** The library checks here that the player is used from its own thread; the stand-in runs on no thread of its own. */
    public void refreshVolume() {
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Keeps any value, unheard by listeners; the library clamps it to 0..1 and calls
        // onVolumeChanged.
        this.volume = volume;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public boolean isPlayerReady() {
        return playerReady;
    }

    public ListenerSet getListeners() {
        return listeners;
    }

    public void removeListener(PlayerListener listener) {
        listeners.listeners.remove(listener);
    }
}

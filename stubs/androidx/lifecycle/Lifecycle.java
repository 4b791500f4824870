// Stand-in for AndroidX Lifecycle: the lifecycle of a screen or other owner, of which the project's code reads the
// current state.
package androidx.lifecycle;

public abstract class Lifecycle {
    /**
     * Unlike AndroidX Lifecycle, this stub has no addObserver or removeObserver, so no observer
     * hears state changes.
     */
    public abstract State getCurrentState();

    /** The states of a lifecycle, in the order an owner goes through them. */
    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED
    }
}

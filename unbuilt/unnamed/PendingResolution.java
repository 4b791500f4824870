/*
 * Resolution state with no result yet; asking for one throws IllegalStateException.
 */
package unnamed;

public final class PendingResolution extends ResolutionState {
    @Override
    public final ListenerWrapper result() {
        throw new IllegalStateException("Resolution is pending");
    }
}

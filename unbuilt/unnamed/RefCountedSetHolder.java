/*
 * Changes a SetState's set and count while holding the state's own monitor. Each read-then-write
 * is therefore one step against any other code that locks the same state.
 */
package unnamed;

import java.util.Set;

public final class RefCountedSetHolder extends SetStateUpdater {
    @Override
    public final void assignIfEmpty(SetState state, Set set) {
        synchronized (state) {
            // The first set assigned stays, and later calls leave it unchanged.
            if (state.items == null) {
                state.items = set;
            }
        }
    }

    @Override
    public final int decrementCount(SetState state) {
        int decrementAndGet;
        synchronized (state) {
            decrementAndGet = state.count - 1;
            state.count = decrementAndGet;
        }
        return decrementAndGet;
    }
}

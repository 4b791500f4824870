/*
 * Parcelable with optional hooks whose defaults do nothing or return null, so implementers
 * override only what they need.
 */
package unnamed;

import android.os.Parcelable;

public interface StateAware extends Parcelable {
    default void applyState(StateUpdater updaterClass) {}

    default byte[] getPayload() {
        return null;
    }

    default FallbackFormat getFallback() { return null; }
}

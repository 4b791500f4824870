/*
 * Holds a list of entries together with a long sort key, and orders instances by that key alone.
 */
package unnamed;

import java.util.ArrayList;

public final class TimedEntry implements Comparable {
    public final ArrayList entries = new ArrayList();
    /**
     * Starts at Long.MIN_VALUE + 1, so an entry whose key was never set sorts before nearly any
     * assigned key.
     */
    public long sortKey = -9223372036854775807L;

    @Override
    public final int compareTo(Object p1) {
        TimedEntry other = (TimedEntry) p1;
        return Long.compare(this.sortKey, other.sortKey);
    }
}

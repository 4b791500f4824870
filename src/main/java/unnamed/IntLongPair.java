/*
 * Immutable pair of one int and one long, both fixed by the constructor.
 */
package unnamed;

public final class IntLongPair {

    public final int index;
    public final long timestampMs;

    public IntLongPair(int index, long timestampMs) {
        this.index = index;
        this.timestampMs = timestampMs;
    }
}

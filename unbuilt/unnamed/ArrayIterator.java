/*
 * Read-only iterator over a window of a CircularArray. It walks logical positions from index up to
 * end, maps each one through wrapIndex into the backing elements array, and rejects removal.
 */
package unnamed;

import java.util.Iterator;

public final class ArrayIterator implements Iterator, ReadOnlyMarker {
    public final int end;
    public final CircularArray source;
    public int index;

    public ArrayIterator(final int index, final int end, final CircularArray source) {
        this.end = end;
        this.source = source;
        this.index = index;
    }

    @Override
    public final boolean hasNext() {
        return index < end;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            final var source = this.source;
            // The post-increment passes the current logical position to wrapIndex and only
            // afterwards moves to the next one.
            return source.elements[source.wrapIndex(index++)];
        }
        // Once the window is exhausted, next returns null instead of throwing.
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

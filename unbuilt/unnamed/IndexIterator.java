/*
 * Read-only iterator over an IndexedCollection by position, from 0 up to the size read at
 * construction.
 */
package unnamed;

import java.util.Iterator;

public final class IndexIterator implements Iterator {
    public final IndexedCollection list;
    public int index;
    public final int size;

    public IndexIterator(IndexedCollection list) {
        this.list = list;
        this.index = 0;
        // Size is captured once, so later changes to the collection are not seen and getAt may be
        // asked for a stale index.
        this.size = list.size();
    }

    @Override
    public final boolean hasNext() {
        return index < size;
    }

    @Override
    public final Object next() {
        int current = index;
        if (current < size) {
            index = current + 1;
            return list.getAt(current);
        }
        ErrorHelper.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}

/*
 * Live collection over the values of a CompactMap: lookups, removals and clear act directly on the
 * map, while add and addAll always throw. iterator and toArray(Object[]) both pass selector 1 to
 * the map.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionView implements Collection {
    public final CompactMap store;

    public CollectionView(CompactMap map) {
        this.store = map;
    }

    @Override // java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Collection
    public final void clear() {
        this.store.clear();
    }

    @Override // java.util.Collection
    public final boolean contains(Object obj) {
        // A value is present when indexOfValue gives a non-negative index.
        return this.store.indexOfValue(obj) >= 0;
    }

    @Override // java.util.Collection
    public final boolean containsAll(Collection collection) {
        Iterator it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override // java.util.Collection
    public final boolean isEmpty() {
        return this.store.isEmpty();
    }

    @Override // java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new CompactMapIterator(this.store, 1);
    }

    @Override // java.util.Collection
    public final boolean remove(Object obj) {
        // Removes only the single entry at the index indexOfValue reports and returns false when
        // there is none.
        CompactMapCore store = this.store;
        int index = store.indexOfValue(obj);
        if (index < 0) {
            return false;
        }
        store.removeAt(index);
        return true;
    }

    /**
     * Walks entries by index, and after each removeAt it decrements both i and count, so the entry
     * that moves into slot i is tested next and the loop stops at the new size. Example: with
     * values [a, b, c] and argument {a}, a is removed at i=0, i goes to -1 and back to 0, count
     * becomes 2, and b is tested next.
     */
    @Override // java.util.Collection
    public final boolean removeAll(Collection collection) {
        CompactMapCore store = this.store;
        int count = store.size;
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            if (collection.contains(store.valueAt(i))) {
                store.removeAt(i);
                i--;
                count--;
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Uses the same index-adjusting walk as removeAll with the test inverted, so it removes every
     * entry whose value the argument does not contain.
     */
    @Override // java.util.Collection
    public final boolean retainAll(Collection collection) {
        CompactMapCore store = this.store;
        int count = store.size;
        boolean changed = false;
        for (int i = 0; i < count; i++) {
            if (!collection.contains(store.valueAt(i))) {
                store.removeAt(i);
                i--;
                count--;
                changed = true;
            }
        }
        return changed;
    }

    @Override // java.util.Collection
    public final int size() {
        return this.store.size;
    }

    @Override // java.util.Collection
    public final Object[] toArray() {
        // Copies values in index order into a new array of exactly size elements; an empty map
        // gives a zero-length array.
        CompactMapCore store = this.store;
        int count = store.size;
        Object[] result = new Object[count];
        for (int i = 0; i < count; i++) {
            result[i] = store.valueAt(i);
        }
        return result;
    }

    @Override // java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        return this.store.toArray(1, objArr);
    }
}

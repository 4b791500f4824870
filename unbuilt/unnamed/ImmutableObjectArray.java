/*
 * Wraps an array as an immutable collection whose elements are the first length slots, starting at
 * offset zero. get checks the index against length and refuses null slots. copyInto bulk-copies
 * the elements and returns the next free index. The internal accessors expose the raw array, zero
 * offset and length so other collection code can read the storage directly.
 */
package unnamed;

import java.util.Objects;

public final class ImmutableObjectArray extends ImmutableCollection {
    public static final ImmutableObjectArray EMPTY;
    public final transient Object[] elements;
    public final transient int length;

    static {
        ImmutableObjectArray immutableObjectArray;
        Object[] objectArray = new Object[0];
        EMPTY = immutableObjectArray = new ImmutableObjectArray(objectArray, 0);
    }

    /**
     * The array is stored as given, so the caller must not change it afterwards; length may be
     * smaller than the array, leaving trailing slots unused.
     */
    public ImmutableObjectArray(Object[] arrobject, int n) {
        this.elements = arrobject;
        this.length = n;
    }

    @Override
    public final Object get(int n) {
        ObjectHelper.checkElementIndex(n, this.length);
        Object t = this.elements[n];
        // A null slot throws NullPointerException rather than being returned.
        Objects.requireNonNull(t);
        return t;
    }

    @Override
    public final int internalLength() {
        return this.length;
    }

    @Override
    public final int internalOffset() {
        return 0;
    }

    @Override
    public final Object[] internalArray() {
        return this.elements;
    }

    @Override
    public final int copyInto(int start, Object[] dest) {
        // For example, length 3 copied at start 2 fills dest[2], dest[3] and dest[4] and returns
        // 5, where a following copy can continue.
        System.arraycopy(this.elements, 0, dest, start, this.length);
        return start + this.length;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}

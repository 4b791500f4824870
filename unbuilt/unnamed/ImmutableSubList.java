/*
 * Read-only window of length elements starting at offset inside a delegate sequence. Each index is
 * checked against length and then shifted by offset before the delegate is asked. The internal
 * array bounds are likewise the delegate's start plus offset, so the window shares the delegate's
 * array.
 */
package unnamed;

import java.util.Iterator;
import java.util.ListIterator;

public final class ImmutableSubList extends ImmutableSequence {
    public final transient int length;
    public final ImmutableSequence delegate;
    public final transient int offset;

    public ImmutableSubList(final ImmutableSequence delegate, final int offset, final int length) {
        super();
        this.delegate = delegate;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final ImmutableSequence subList(int fromIndex, int toIndex) {
        IndexChecks.checkRange(fromIndex, toIndex, this.length);
        final int offset = this.offset;
        return this.delegate.subList(fromIndex + offset, toIndex + offset);
    }

    @Override
    public final Object[] internalArray() {
        return this.delegate.internalArray();
    }

    @Override
    public final int internalArrayEnd() {
        // For example, a delegate starting at 0 with offset 3 and length 5 gives an end of 8.
        return this.delegate.internalArrayStart() + (this.offset + this.length);
    }

    @Override
    public final Object get(final int index) {
        IndexChecks.checkIndex(index, this.length);
        return this.delegate.get(index + this.offset);
    }

    @Override
    public final int internalArrayStart() {
        return this.delegate.internalArrayStart() + this.offset;
    }

    @Override
    public final boolean isPartialView() {
        // Reports a view over a larger backing array.
        return true;
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}

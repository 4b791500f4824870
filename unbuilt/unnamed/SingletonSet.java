/*
 * Immutable set holding exactly one non-null element. Every query is answered directly from that
 * element: membership by equals, size 1, the hash from the element, and iteration through a
 * SingletonIterator.
 */
package unnamed;

public final class SingletonSet extends ImmutableSetBase {
    public final transient Object element;

    public SingletonSet(final Object element) {
        // getClass dereferences element, so a null argument throws NullPointerException at
        // construction rather than on later use.
        element.getClass();
        this.element = element;
    }

    @Override
    public final boolean contains(final Object target) {
        return element.equals(target);
    }

    @Override
    public final ImmutableListBase asList() {
        return ImmutableListBase.of(element);
    }

    @Override
    public final int copyIntoArray(final int offset, final Object[] dst) {
        // Writes one slot and returns the next free offset; for example, offset 4 yields 5. dst
        // must have room at offset.
        dst[offset] = element;
        return offset + 1;
    }

    @Override
    public final int hashCode() {
        // For a one-element set the sum of element hashes is just this hash, which keeps the Set
        // hashCode contract.
        return element.hashCode();
    }

    @Override
    public final boolean isPartialView() {
        return false;
    }

    @Override
    public final ReadOnlyIterator iterator() {
        return new SingletonIterator(element);
    }

    @Override
    public final int size() {
        return 1;
    }

    @Override
    public final String toString() {
        return "[" + element.toString() + "]";
    }

    @Override
    public Object writeReplace() {
        return super.writeReplace();
    }
}

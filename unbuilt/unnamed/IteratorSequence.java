/*
 * Presents one stored source object as a Kotlin Sequence, with kind choosing how iterator() reads
 * it. The source can be an object array, an Iterable, a builder function, a ready Iterator, or the
 * characters of a CharSequence. Kind 2 wraps the sequence itself.
 */
package unnamed;

import java.util.Iterator;

import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;

public final class IteratorSequence implements Sequence {
    public final int kind;
    public final Object source;

    public IteratorSequence(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override // kotlin.sequences.Sequence
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ArrayIterators.iterator((Object[]) this.source);
            case 1:
                return ((Iterable) this.source).iterator();
            case 2:
                // Kind 2 passes this sequence, not source, to the wrapping iterator.
                return new SequenceIterator(this);
            case 3:
                return SequenceBuilders.iterator((Function2) this.source);
            case 4:
                // Kind 4 hands back the same Iterator object on every call, so a second walk
                // continues where the first stopped.
                return (Iterator) this.source;
            default:
                return new CharSequenceIterator((CharSequence) this.source);
        }
    }
}

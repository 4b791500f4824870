/*
 * Static helpers over Kotlin Sequence values. Most of them wrap the input lazily in
 * LimitedSequence, MappedSequence, FilteredSequence or FlatMappedSequence; only firstOrNull,
 * joinSequence and toList iterate. Negative counts go to ErrorReporter.illegalArgument, a zero
 * count short-circuits, and SlicingSequence inputs perform drop and take themselves.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public class SequenceUtilsKt extends SequenceUtilsBase {
    public SequenceUtilsKt() {
        super(0);
    }

    /**
     * A zero count returns the input unchanged. Otherwise drop builds LimitedSequence with flag 1,
     * where take uses 0.
     */
    public static Sequence drop(SequenceSource sequence, int i) {
        if (!(i >= 0)) {
            ErrorReporter.illegalArgument(MessageTemplates.around(i, "Requested element count ", " is less than zero."));
            // Reached only if illegalArgument returns instead of throwing.
            return null;
        }
        if (i == 0) {
            return sequence;
        }
        if ((Object) sequence instanceof SlicingSequence) {
            return ((SlicingSequence) (Object) sequence).drop(i);
        }
        return new LimitedSequence(sequence, i, 1);
    }

    public static FilteredSequence filterNotNull(Sequence sequence) {
        // getClass throws NullPointerException for a null input before any wrapper is built.
        sequence.getClass();
        return new FilteredSequence(sequence, false, new SwitchFunction1(27));
    }

    public static Object firstOrNull(Sequence sequence) {
        Iterator it = sequence.iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }

    /**
     * Appends each element through ElementAppender and puts the separator before every element
     * after the first; the empty leading and trailing appends add nothing. Example: three elements
     * joined with "-" give e1-e2-e3, where each part is what ElementAppender writes, and an empty
     * sequence gives an empty string.
     */
    public static String joinSequence(String separator, Sequence sequence) throws IOException {
        sequence.getClass();
        StringBuilder buffer = new StringBuilder();
        ((Appendable)buffer).append((CharSequence)"");
        int count = 0;
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            ++count;
            if(count > 1) {
                ((Appendable)buffer).append((CharSequence)separator);
            }
            ElementAppender.append(buffer, element, null);
        }
        ((Appendable)buffer).append((CharSequence)"");
        return buffer.toString();
    }

    public static MappedSequence map(Sequence sequence, Function1 function1) {
        sequence.getClass();
        return new MappedSequence(sequence, function1);
    }

    public static FilteredSequence mapNotNull(Sequence sequence, Function1 function1) {
        sequence.getClass();
        // Maps lazily, then removes null results with filterNotNull.
        return filterNotNull(new MappedSequence(sequence, function1));
    }

    /**
     * Wraps both sequences in an array-backed sequence and flattens it with selector 24. If
     * asSequence returns a MappedSequence, its source and transformer are reused directly, so no
     * second mapping layer is stacked; otherwise selector 25 supplies the transformer.
     */
    public static FlatMappedSequence concat(Sequence sequence, Sequence sequence2) {
        sequence.getClass();
        sequence2.getClass();
        Sequence[] elements = {sequence, sequence2};
        Sequence result = ArrayHelpers.asSequence(elements);
        result.getClass();
        SwitchFunction1 flattener = new SwitchFunction1(24);
        if(!(result instanceof MappedSequence)) {
            return new FlatMappedSequence(result, new SwitchFunction1(25), flattener);
        }
        MappedSequence mapped = (MappedSequence)result;
        return new FlatMappedSequence(mapped.source, mapped.transformer, flattener);
    }

    public static Sequence take(Sequence sequence, int i) {
        sequence.getClass();
        if (!(i >= 0)) {
            ErrorReporter.illegalArgument(MessageTemplates.around(i, "Requested element count ", " is less than zero."));
            return null;
        }
        // A zero count returns the shared NoElementsSequence without touching the input.
        if (i == 0) {
            return NoElementsSequence.INSTANCE;
        }
        if (sequence instanceof SlicingSequence) {
            return ((SlicingSequence) sequence).take(i);
        }
        return new LimitedSequence(sequence, i, 0);
    }

    /**
     * Short inputs skip the ArrayList: an empty input gives NoElementsList.INSTANCE, exactly one
     * element gives ListHelpers.singleton, and only two or more elements are copied into a new
     * ArrayList.
     */
    public static List toList(Sequence sequence) {
        sequence.getClass();
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return NoElementsList.INSTANCE;
        }
        Object firstElement = iterator.next();
        if (!iterator.hasNext()) {
            return ListHelpers.singleton(firstElement);
        }
        ArrayList list = new ArrayList();
        list.add(firstElement);
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        return list;
    }
}

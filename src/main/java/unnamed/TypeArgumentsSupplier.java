/*
 * A Kotlin no-argument function that builds its result from a stored list, with kind choosing how.
 * Kind 0 returns the classifier of the first KType in the list. Any other kind returns a trimmed
 * view of a list of character sequences.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KType;

public final class TypeArgumentsSupplier implements Function0 {
    public final int kind;
    public final ArrayList items;

    public TypeArgumentsSupplier(int i, ArrayList arrayList) {
        this.kind = i;
        this.items = arrayList;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ArrayList items = this.items;
        switch (this.kind) {
            case 0:
                // Needs at least one element; on an empty list get(0) throws
                // IndexOutOfBoundsException.
                return ((KType) items.get(0)).getClassifier();
            // For ["", "a", ""] the view spans index 1 to 2, giving ["a"]. A lone [""] keeps start
            // 0, because size is not above 1, and end becomes 0, giving an empty view. subList
            // returns a view backed by items, not a copy.
            default:
                // drops an empty first entry (when more than one) and an empty last entry
                return items.isEmpty() ? CollectionsKt.emptyList()
                        : items.subList(((CharSequence) CollectionsKt.first(items)).length() == 0 && items.size() > 1 ? 1 : 0,
                        ((CharSequence) CollectionsKt.last(items)).length() == 0 ? items.size() - 1 : items.size());
        }
    }
}

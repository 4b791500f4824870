/*
 * Lets a subclass fold one nullable parameter object into another, returning whichever side is
 * present, or the original after it absorbs the replacement.
 */
package unnamed;

import androidx.annotation.Nullable;

public abstract class Mergeable {
    public static <T extends Mergeable> T resolveParams(@Nullable T orig, @Nullable T replace) {
        if (orig == null) {
            return replace;
        }
        if (replace != null) {
            orig.merge(replace);
        }
        return orig;
    }

    public abstract void merge(Mergeable other);
}

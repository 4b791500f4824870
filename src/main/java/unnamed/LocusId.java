/*
 * Wraps a non-empty string id in a value object whose equality and hash depend only on that
 * string, and whose text form reveals only the id's length.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

public final class LocusId {
    public final String id;

    public LocusId(String id) {
        // Null and empty ids are rejected.
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("id cannot be empty");
        }
        this.id = id;
        // On API 29 and above a platform android.content.LocusId is also built from the id, but no
        // instance is kept.
        if (Build.VERSION.SDK_INT >= 29) {
            new android.content.LocusId(id);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        Class clazz = o.getClass();
        if (LocusId.class != clazz) {
            return false;
        }
        String otherId = ((LocusId) o).id;
        String thisId = this.id;
        if (thisId == null) {
            return otherId == null;
        }
        return thisId.equals(otherId);
    }

    @Override
    public final int hashCode() {
        String id = this.id;
        return 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public final String toString() {
        // Only the length is shown, so "abc" prints as LocusIdCompat[3_chars].
        String desc = this.id.length() + "_chars";
        return "LocusIdCompat[" + desc + "]";
    }
}

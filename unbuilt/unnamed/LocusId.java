package unnamed;

import android.os.Build;
import android.text.TextUtils;

public final class LocusId {
    public final String id;

    public LocusId(String id) {
        // Null and empty ids are rejected; if fail returns, throw null still aborts with a
        // NullPointerException.
        if (TextUtils.isEmpty(id)) {
            ErrorLog.fail("id cannot be empty");
            throw null;
        }
        this.id = id;
        if (Build.VERSION.SDK_INT >= 29) {
            LocusIdApi.create(id);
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
        // Only the length is shown, never the id itself: "abc" prints as LocusIdCompat[3_chars].
        String desc = this.id.length() + "_chars";
        return "LocusIdCompat[" + desc + "]";
    }
}

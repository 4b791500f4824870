// Stand-in for AndroidX ResourcesCompat: reads a color resource, styled by the given theme (or none).
package androidx.core.content.res;

import android.content.res.Resources;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        // Unlike AndroidX, calls the themed overload on every API level.
        return resources.getColor(id, theme);
    }
}

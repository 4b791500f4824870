/*
 * Forwards each call unchanged to the ViewStructure it is given, through one shared instance.
 * Callers fill a view-structure tree by reserving child slots, creating each child by index, then
 * setting its bounds and resource id.
 */
package unnamed;

import android.view.ViewStructure;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewStructureHelper {
    public static final ViewStructureHelper instance = new ViewStructureHelper();

    /**
     * Per the platform API, returns the index where the newly reserved children start; indexes
     * passed to newChild should fall in that range.
     */
    public final int addChildCount(@NotNull ViewStructure viewStructure, int size) {
        return viewStructure.addChildCount(size);
    }

    @Nullable
    public final ViewStructure newChild(@NotNull ViewStructure viewStructure, int index) {
        return viewStructure.newChild(index);
    }

    public final void setDimens(@NotNull ViewStructure viewStructure, int left, int top, int scrollX, int scrollY, int width, int height) {
        viewStructure.setDimens(left, top, scrollX, scrollY, width, height);
    }

    public final void setId(@NotNull ViewStructure viewStructure, int id, @Nullable String packageName, @Nullable String typeName, @Nullable String entryName) {
        viewStructure.setId(id, packageName, typeName, entryName);
    }
}

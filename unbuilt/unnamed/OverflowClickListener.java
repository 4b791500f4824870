/*
 * Builds one fixed menu item from the toolbar's context and title at construction, and on each
 * click hands that same item to the toolbar's window callback as a selection. A click does nothing
 * unless the window callback is set and menuPrepared is true.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class OverflowClickListener implements View.OnClickListener {
    public final ToolbarWrapper toolbarWrapper;
    public final SimpleMenuItem menuItem;

    public OverflowClickListener(ToolbarWrapper toolbarWrapper) {
        this.toolbarWrapper = toolbarWrapper;
        Context context = toolbarWrapper.toolbar.getContext();
        CharSequence title = toolbarWrapper.title;
        SimpleMenuItem item = new SimpleMenuItem();
        item.numericModifiers = 4096;
        item.alphabeticModifiers = 4096;
        item.iconTintList = null;
        item.iconTintMode = null;
        item.hasIconTint = false;
        item.hasIconTintMode = false;
        item.flags = 16;
        item.context = context;
        item.title = title;
        this.menuItem = item;
    }

    @Override
    public final void onClick(View view) {
        Window.Callback windowCallback = this.toolbarWrapper.windowCallback;
        // Selection is reported with feature id 0, and the same prebuilt item object is reused on
        // every click.
        if (windowCallback != null && this.toolbarWrapper.menuPrepared) {
            SimpleMenuItem item = this.menuItem;
            windowCallback.onMenuItemSelected(0, item);
        }
    }
}

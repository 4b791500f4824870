/*
 * Shows a menu model as a list whose clicks activate the matching item, and opens each submenu in
 * a dialog driven by a second presenter of this class. For a submenu, a helper object becomes the
 * inner presenter's callback and the dialog's click, key and dismiss listener. The outer
 * presenter's own callback hears when a submenu opens and when menus close. The adapter is created
 * lazily while the dialog is built, and notifyDataChanged and initForMenu refresh it only when it
 * exists.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class ListMenuPresenter implements MenuPresenterSpec, AdapterView.OnItemClickListener {
    public Context context;
    public LayoutInflater inflater;
    public MenuModel menu;
    public ExpandedMenuView menuView;
    public MenuItemAdapter adapter;
    public PresenterCallback callback;

    @Override
    public final boolean onSubMenuSelected(SubMenuModel subMenu) {
        boolean hasVisibleItems = subMenu.hasVisibleItems();
        Context context = subMenu.context;

        // A submenu with no visible items opens nothing and reports false.
        if (!hasVisibleItems) {
            return false;
        } else {
            SubMenuDialogHelper menuDialogHelper = new SubMenuDialogHelper();
            menuDialogHelper.subMenu = subMenu;
            DialogBuilder alertBuilder = new DialogBuilder(context);
            // The inner presenter is built on the dialog builder's context rather than the
            // submenu's.
            ListMenuPresenter listPresenter = new ListMenuPresenter(alertBuilder.getContext());
            menuDialogHelper.presenter = listPresenter;
            listPresenter.callback = menuDialogHelper;

            subMenu.addPresenter(listPresenter, context);

            ListMenuPresenter actualPresenter = menuDialogHelper.presenter;
            // Created here on first use; onItemClick depends on it being set.
            if (actualPresenter.adapter == null) {
                actualPresenter.adapter = new MenuItemAdapter(actualPresenter);
            }

            MenuItemAdapter adapter = actualPresenter.adapter;
            DialogParams controller = alertBuilder.params;
            controller.adapter = adapter;
            controller.clickListener = menuDialogHelper;
            View headerView = subMenu.headerView;
            // A custom header view takes the place of the title; otherwise the header icon and
            // title are used.
            if (headerView != null) {
                controller.customTitleView = headerView;
            } else {
                controller.icon = subMenu.headerIcon;
                alertBuilder.setTitle(subMenu.headerTitle);
            }

            controller.keyListener = menuDialogHelper;
            menuDialogHelper.dialog = alertBuilder.create();
            menuDialogHelper.dialog.setOnDismissListener(menuDialogHelper);

            // The window type and flag are changed on the attributes before show() is called.
            WindowManager.LayoutParams layoutParams = menuDialogHelper.dialog.getWindow().getAttributes();
            layoutParams.type = 1003;
            layoutParams.flags |= 131072;
            menuDialogHelper.dialog.show();

            // Tells this presenter's own callback, not the inner one, that the submenu was opened.
            PresenterCallback cb = callback;
            if (cb != null) {
                cb.onOpenSubMenu(subMenu);
            }

            return true;
        }
    }

    /**
     * Forwards a menu close to the callback, if one is set.
     */
    @Override
    public final void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        PresenterCallback menuCallback = callback;
        if (menuCallback != null) {
            menuCallback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public final boolean onSubMenuItemSelected(MenuItemModel item) {
        return false;
    }

    @Override
    public final void setCallback(PresenterCallback callback) {
        throw null;
    }

    @Override
    public final boolean flagItemsPersist() {
        return false;
    }

    @Override
    public final boolean collapseItem(MenuItemModel item) {
        return false;
    }

    @Override
    public final void notifyDataChanged() {
        MenuItemAdapter localListAdapter = adapter;
        if (localListAdapter != null) {
            localListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Stores the menu and refreshes any existing adapter so the list reflects it.
     */
    @Override
    public final void initForMenu(Context context, MenuModel menu) {
        if (this.context != null) {
            this.context = context;
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
        }

        this.menu = menu;
        MenuItemAdapter localListAdapter = this.adapter;
        if (localListAdapter != null) {
            localListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Looks up the clicked item by list position through the adapter and activates it on the menu,
     * passing this presenter and flags 0. The adapter must already exist, or this throws
     * NullPointerException.
     */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MenuItemAdapter localListAdapter = adapter;
        MenuItemModel itemData = localListAdapter.getItem(position);
        menu.activateItem(itemData, this, 0);
    }

    /**
     * The inflater is created from the given context at construction time.
     */
    public ListMenuPresenter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}

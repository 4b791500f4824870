/*
 * Global-layout callback that picks one of six behaviours by kind after each layout pass. Kind 0
 * shows a spinner's popup and then unregisters itself. Kind 1 re-shows a dropdown or dismisses it,
 * depending on whether its spinner view is still attached and visible. Kind 2 and the default
 * re-show non-modal menu windows while their anchor is shown, and dismiss otherwise. Kinds 3 and 4
 * each call one method on the target.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.unity3d.player.F;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Chooses both the branch and the cast applied to target, so the two must match or a
     * ClassCastException follows.
     */
    public final int kind;
    public final Object target;

    public LayoutListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                {
                    CompatSpinner spinner = (CompatSpinner) target;
                    // Shows the popup only if it is not already showing. The listener is removed
                    // either way, so this branch runs once per registration.
                    if (!spinner.getInternalPopup().isShowing()) {
                        spinner.popup.show(spinner.getTextDirection(), spinner.getTextAlignment());
                    }
                    ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                    return;
                }
            case 1:
                {
                    DropdownPopup popup = (DropdownPopup) target;
                    View view = popup.spinnerView;
                    WeakHashMap weakMap = ViewCompatStore.viewMap;
                    // getGlobalVisibleRect fills visibleRect before the content width is computed;
                    // a detached or fully hidden view dismisses the dropdown.
                    if (view.isAttachedToWindow() && view.getGlobalVisibleRect(popup.visibleRect)) {
                        popup.computeContentWidth();
                        popup.show();
                    } else {
                        popup.dismiss();
                    }
                    return;
                }
            case 2:
                {
                    CascadingPopup menu = (CascadingPopup) target;
                    ArrayList items = menu.showingMenus;
                    if (menu.isShowing() && items.size() > 0) {
                        int index = 0;
                        // Only the first showing entry's modal flag is checked, and a modal first
                        // entry leaves every window unchanged.
                        if (!((MenuEntry) items.get(0)).window.modal) {
                            View anchor = menu.shownAnchor;
                            if (anchor != null && anchor.isShown()) {
                                int size = items.size();
                                while (index < size) {
                                    Object item = items.get(index);
                                    index++;
                                    ((MenuEntry) item).window.show();
                                }
                            } else {
                                menu.dismiss();
                            }
                        }
                    }
                    return;
                }
            case 3:
                ((F) target).reportSoftInputArea();
                return;
            case 4:
                ((LayoutObserver) target).refresh();
                return;
            default:
                {
                    SingleMenuPopup anchorPopup = (SingleMenuPopup) target;
                    PopupListWindow panel = anchorPopup.popup;
                    // A modal panel is left alone; a non-modal one is re-shown while its anchor is
                    // on screen and dismissed when the anchor is null or hidden.
                    if (anchorPopup.isShowing() && !panel.modal) {
                        View anchor = anchorPopup.shownAnchor;
                        if (anchor != null && anchor.isShown()) {
                            panel.show();
                        } else {
                            anchorPopup.dismiss();
                        }
                    }
                    return;
                }
        }
    }
}

/*
 * Reacts to a view's layout changes in one of several ways chosen by kind, with target cast to a
 * type that depends on that kind. Kinds 0 and 2 reposition a showing popup window after the view's
 * size changed. Kind 1 and every other value compare an anchor's free space with the content,
 * start, end and arrow views, then flip a placement flag. Follow-up layout tasks are posted to the
 * view's message queue, so they run later instead of inside this callback.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Dispatches OnLayoutChange to one of four handlers based on {@code kind}.
 */
public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {
    /**
     * Selects the branch in onLayoutChange. It also fixes which class target must be; a mismatch
     * makes the cast there throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public LayoutChangeDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        switch (this.kind) {
            case 0:
                PopupAnchorView anchor = (PopupAnchorView) target;
                int margin = anchor.margin;
                PopupWindow popupWindow = anchor.popupWindow;
                // Only width and height are compared, so a move with unchanged size skips the
                // update. For example, old 0..100 and new 20..120 both give a width of 100.
                boolean sizeChanged = (r - l != oldR - oldL) || (b - t != oldB - oldT);
                if (sizeChanged && popupWindow.isShowing()) {
                    anchor.updatePosition();
                    // Offsets are measured from the view's bottom-left corner. The popup's bottom
                    // ends margin pixels above the view's bottom. For x, an anchor width of 300, a
                    // popup width of 100 and a margin of 8 give 192. Passing -1 keeps the popup's
                    // current size.
                    popupWindow.update(view, anchor.getWidth() - popupWindow.getWidth() - margin,
                            -popupWindow.getHeight() - margin, -1, -1);
                }
                break;
            case 1:
                PopupLayoutHelper helper = (PopupLayoutHelper) target;
                View anchorView = (PopupAnchorView) helper.anchor;
                // Free space inside the anchor is its size minus the padding on both sides. A
                // wrong anchor type throws ClassCastException here.
                int availableWidth = anchorView.getWidth() - anchorView.getPaddingLeft() - anchorView.getPaddingRight();
                int availableHeight = anchorView.getHeight() - anchorView.getPaddingBottom() - anchorView.getPaddingTop();

                View contentView = helper.contentView;
                int contentWidth = PopupLayoutHelper.widthOf(contentView);
                if (contentView != null) contentWidth -= (contentView.getPaddingLeft() + contentView.getPaddingRight());
                // Content height includes vertical margins when the layout params carry them, then
                // drops vertical padding. Without a content view it is 0.
                int contentHeight;
                if (contentView == null) {
                    contentHeight = 0;
                } else {
                    contentHeight = contentView.getHeight();
                    android.view.ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                        android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) lp;
                        contentHeight += mlp.topMargin + mlp.bottomMargin;
                    }
                }
                if (contentView != null) contentHeight -= (contentView.getPaddingTop() + contentView.getPaddingBottom());
                int startWidth = PopupLayoutHelper.widthOf(helper.startView);
                // Required width is the larger of the content width and the start plus end widths.
                // For example, content 200, start 80 and end 150 give 230.
                int maxWidth = Math.max(contentWidth, startWidth + PopupLayoutHelper.widthOf(helper.endView));

                View arrowView = helper.arrowView;
                // Arrow height includes its vertical margins and is 0 when there is no arrow view.
                int arrowHeight = (arrowView == null) ? 0 : arrowView.getHeight();
                if (arrowView != null) {
                    android.view.ViewGroup.LayoutParams lp2 = arrowView.getLayoutParams();
                    if (lp2 instanceof android.view.ViewGroup.MarginLayoutParams) {
                        android.view.ViewGroup.MarginLayoutParams mlp2 = (android.view.ViewGroup.MarginLayoutParams) lp2;
                        arrowHeight += mlp2.topMargin + mlp2.bottomMargin;
                    }
                }
                // The flag is set unless the anchor is strictly wider than the required width and
                // strictly taller than the content plus two arrow heights. For example, free
                // height 300, content 200 and arrow 50 give 300 <= 300, so the flag is true.
                boolean placeAbove = availableWidth <= maxWidth || availableHeight <= contentHeight + arrowHeight * 2;
                // A task is posted only when the flag flips, so repeated layouts with the same
                // outcome queue no extra work.
                if (helper.placeAbove != placeAbove) {
                    helper.placeAbove = placeAbove;
                    view.post(new PopupLayoutTask(helper, 1));
                }
                // Only a width change counts here, whereas kinds 0 and 2 also check height.
                boolean sizeDelta = (r - l != oldR - oldL);
                // Reads the flag just updated above. If the flag flips to false and the width
                // changed in the same call, both tasks are queued, task 1 first.
                if (!helper.placeAbove && sizeDelta) {
                    view.post(new PopupLayoutTask(helper, 2));
                }
                break;
            case 2:
                // Same repositioning as kind 0, but for a PopupHolder target.
                PopupHolder holder = (PopupHolder) target;
                int margin2 = holder.margin;
                PopupWindow popupWindow2 = holder.popupWindow;
                boolean sizeChanged2 = (r - l != oldR - oldL) || (b - t != oldB - oldT);
                if (sizeChanged2 && popupWindow2.isShowing()) {
                    holder.updatePosition();
                    popupWindow2.update(view, holder.getWidth() - popupWindow2.getWidth() - margin2,
                            -popupWindow2.getHeight() - margin2, -1, -1);
                }
                break;
            // Same measurement as kind 1, but with a PopupHolder anchor and PopupLayoutTaskAlt
            // tasks. Every kind other than 0, 1 and 2 lands here.
            default:
                PopupLayoutHelper helper2 = (PopupLayoutHelper) target;
                View anchorView2 = (PopupHolder) helper2.anchor;
                int availableWidth2 = anchorView2.getWidth() - anchorView2.getPaddingLeft() - anchorView2.getPaddingRight();
                int availableHeight2 = anchorView2.getHeight() - anchorView2.getPaddingBottom() - anchorView2.getPaddingTop();

                View contentView2 = helper2.contentView;
                int contentWidth2 = PopupLayoutHelper.widthOf(contentView2);
                if (contentView2 != null) contentWidth2 -= (contentView2.getPaddingLeft() + contentView2.getPaddingRight());
                int contentHeight2;
                if (contentView2 == null) {
                    contentHeight2 = 0;
                } else {
                    contentHeight2 = contentView2.getHeight();
                    android.view.ViewGroup.LayoutParams lp3 = contentView2.getLayoutParams();
                    if (lp3 instanceof android.view.ViewGroup.MarginLayoutParams) {
                        android.view.ViewGroup.MarginLayoutParams mlp3 = (android.view.ViewGroup.MarginLayoutParams) lp3;
                        contentHeight2 += mlp3.topMargin + mlp3.bottomMargin;
                    }
                }
                if (contentView2 != null) contentHeight2 -= (contentView2.getPaddingTop() + contentView2.getPaddingBottom());
                int startWidth2 = PopupLayoutHelper.widthOf(helper2.startView);
                int maxWidth2 = Math.max(contentWidth2, startWidth2 + PopupLayoutHelper.widthOf(helper2.endView));

                View arrowView2 = helper2.arrowView;
                int arrowHeight2 = (arrowView2 == null) ? 0 : arrowView2.getHeight();
                if (arrowView2 != null) {
                    android.view.ViewGroup.LayoutParams lp4 = arrowView2.getLayoutParams();
                    if (lp4 instanceof android.view.ViewGroup.MarginLayoutParams) {
                        android.view.ViewGroup.MarginLayoutParams mlp4 = (android.view.ViewGroup.MarginLayoutParams) lp4;
                        arrowHeight2 += mlp4.topMargin + mlp4.bottomMargin;
                    }
                }
                boolean placeAbove2 = availableWidth2 <= maxWidth2 || availableHeight2 <= contentHeight2 + arrowHeight2 * 2;
                if (helper2.placeAbove != placeAbove2) {
                    helper2.placeAbove = placeAbove2;
                    view.post(new PopupLayoutTaskAlt(helper2, 1));
                }
                boolean sizeDelta2 = (r - l != oldR - oldL);
                if (!helper2.placeAbove && sizeDelta2) {
                    view.post(new PopupLayoutTaskAlt(helper2, 2));
                }
                break;
        }
    }
}

/*
 * Scroll callback that dispatches on kind: 0 calls u on an AndroidComposeView, 1 calls
 * ToolTipPopup.c, and any other kind calls d.b. The target must be the type its kind casts to.
 */
package unnamed;

import android.view.ViewTreeObserver;

import androidx.compose.ui.platform.AndroidComposeView;

import com.facebook.login.widget.ToolTipPopup;

public final
class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

  public final int kind;
  public final Object target;

  public ScrollListener(Object t, int k) {
    this.kind = k;
    this.target = t;
  }

  @Override
  public final void onScrollChanged() {
    switch (this.kind) {
      case 0: {
        AndroidComposeView view = (AndroidComposeView) this.target;
        Class ownerClass = AndroidComposeView.o0;
        view.u();
        return;
      }
      case 1: {
        ToolTipPopup.c((ToolTipPopup) this.target);
        return;
      }
    }
    com.vungle.ads.internal.ui.view.d.b((com.vungle.ads.internal.ui.view.d) this.target);
  }
}

// Stand-in for the Prebid Mobile SDK's AdBaseDialog: the full-screen dialog that a Prebid interstitial shows in.
// Its close button's handler (handleCloseClick, which the project's code calls by name to close a blocked ad)
// dismisses it.
package org.prebid.mobile.rendering.interstitial;

import android.app.Dialog;
import android.content.Context;

public class AdBaseDialog extends Dialog {
    public AdBaseDialog(Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
    }

    private void handleCloseClick() {
        dismiss();
    }
}

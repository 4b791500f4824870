// Stand-in for the Prebid Mobile SDK's InterstitialView: the view that a Prebid interstitial is rendered into. The
// project's code only names the type.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.widget.FrameLayout;

public class InterstitialView extends FrameLayout {
    public InterstitialView(Context context) {
        super(context);
    }
}

// Stand-in for the Mintegral SDK's MBCommonActivity: the screen that a full-screen ad shows in (the project's code
// recognises a displayed ad by this activity's class name). It shows the WebView of the ad that show() handed over
// and tells the ad when it is shown and when it is destroyed, which closes the ad. Under Robolectric a test starts it
// from the intent that show() sent.
package com.mbridge.msdk.activity;

import android.app.Activity;
import android.os.Bundle;

public class MBCommonActivity extends Activity {
    /** The ad that show() hands over; one full-screen ad shows at a time. */
    static FullScreenHandler adToShow;

    private FullScreenHandler ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = adToShow;
        adToShow = null;
        // Started again without an ad (e.g. recreated): nothing to show.
        if (ad == null) {
            finish();
            return;
        }
        setContentView(ad.webView);
        ad.onShown(ad.ids);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onClosed(ad.ids);
        }
    }
}

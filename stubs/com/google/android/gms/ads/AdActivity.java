// Stand-in for the Google Mobile Ads SDK's AdActivity: the screen that a full-screen ad shows in (the project's
// code recognises a displayed ad by this activity's class name). It shows the WebView of the ad that show() handed
// over, plays the ad's video (AdVideoPlayer, whose sound starts at full volume) and tells the ad when it is shown
// and when it is destroyed, which dismisses the ad. Under Robolectric a test starts it from the intent that show()
// sent.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

public class AdActivity extends Activity {
    /** The ad that show() hands over; one full-screen ad shows at a time. */
    static FullScreenAd adToShow;

    private FullScreenAd ad;
    private AdVideoPlayer videoPlayer;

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
        videoPlayer = new AdVideoPlayer();
        videoPlayer.play();
        ad.onShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (ad != null) {
            ad.onClosed();
        }
    }
}

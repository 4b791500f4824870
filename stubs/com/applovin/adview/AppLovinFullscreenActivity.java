// Stand-in for the AppLovin SDK's AppLovinFullscreenActivity: the screen that a MAX full-screen ad shows in (the
// project's code recognises a displayed ad by this activity's class name). It shows the WebView of the ad that
// showAd() handed over. Under Robolectric a test starts it from the intent that showAd() sent.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class AppLovinFullscreenActivity extends Activity {
    /** The WebView of the ad being shown; one full-screen ad shows at a time. */
    private static WebView adToShow;

    /** Opens this screen with [webView], the ad's creative. */
    public static void show(Context context, WebView webView) {
        adToShow = webView;
        context.startActivity(new Intent(context, AppLovinFullscreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = adToShow;
        adToShow = null;
        // Started again without an ad (e.g. recreated): nothing to show.
        if (webView == null) {
            finish();
            return;
        }
        setContentView(webView);
    }
}

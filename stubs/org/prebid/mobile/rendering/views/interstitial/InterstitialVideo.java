// Stand-in for the Prebid Mobile SDK's InterstitialVideo: the dialog of a video (VAST) Prebid interstitial. It
// plays no video.
package org.prebid.mobile.rendering.views.interstitial;

import android.content.Context;

import org.prebid.mobile.rendering.interstitial.AdBaseDialog;

public class InterstitialVideo extends AdBaseDialog {
    public InterstitialVideo(Context context) {
        super(context);
    }
}

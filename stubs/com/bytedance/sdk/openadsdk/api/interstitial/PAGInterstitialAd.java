// Stand-in for the Pangle SDK's PAGInterstitialAd: a loaded interstitial of an ad placement (its "tag_id" in the
// ad's extra info). Showing it tells the interaction listener, on the main thread, that it showed. It serves no ads
// from anywhere.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PAGInterstitialAd {
    private final Map<String, Object> mediaExtraInfo;
    private PAGInterstitialAdInteractionListener adInteractionListener;

    public PAGInterstitialAd(String tagId) {
        this.mediaExtraInfo = Collections.singletonMap("tag_id", tagId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    /**
     * Opens no screen; unlike Pangle, onAdDismissed never follows the show.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowed();
            }
        });
    }
}

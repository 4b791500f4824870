// Stand-in for the Pangle SDK's PAGRewardedAd: a loaded rewarded ad of an ad placement (its "tag_id" in the ad's extra
// info). Showing it tells the interaction listener, on the main thread, that it showed. It serves no ads from
// anywhere.
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class PAGRewardedAd {
    private final Map<String, Object> mediaExtraInfo;
    private PAGRewardedAdInteractionListener adInteractionListener;

    public PAGRewardedAd(String tagId) {
        this.mediaExtraInfo = Collections.singletonMap("tag_id", tagId);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }

    /**
     * Opens no screen; unlike Pangle, neither reward nor dismissal follows.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adInteractionListener != null) {
                adInteractionListener.onAdShowed();
            }
        });
    }
}

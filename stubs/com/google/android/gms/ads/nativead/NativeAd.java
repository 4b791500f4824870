// Stand-in for the Google Mobile Ads SDK's NativeAd: a native ad that AdLoader delivers, with the ResponseInfo of
// its request. Of its assets, the texts that a native template shows (headline, body, call to action) can be asked
// for: those it was made with; as the stand-in serves no ads from anywhere, AdLoader's ads have none (null).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo;
    private final String headline;
    private final String body;
    private final String callToAction;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(String adUnitId, String headline, String body, String callToAction) {
        this.responseInfo = new ResponseInfo(adUnitId);
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        this.onPaidEventListener = onPaidEventListener;
    }

    /** The ad is no longer used: it lets go of its listener. */
    public void destroy() {
        onPaidEventListener = null;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}

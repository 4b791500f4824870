// Stand-in for the Google Mobile Ads SDK's NativeAd: a native ad that AdLoader delivers, with the ResponseInfo of
// its request. Of its assets, the texts that a native template shows (headline, body, call to action) can be asked
// for; as the stand-in serves no ads from anywhere, it has none of them (null).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class NativeAd {
    private final ResponseInfo responseInfo;
    private OnPaidEventListener onPaidEventListener;

    public NativeAd(String adUnitId) {
        this.responseInfo = new ResponseInfo(adUnitId);
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public String getHeadline() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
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

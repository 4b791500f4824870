// Stand-in for the Google Mobile Ads SDK's NativeAd: a native ad that AdLoader delivers, with the ResponseInfo of
// its request. Its assets (headline, images, ...) are left out: no caller reads them. It serves no ads from
// anywhere.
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

// Stand-in for the Pangle SDK's PAGBannerAd: a loaded banner of an ad placement (its "tag_id" in the ad's extra
// info). Its view is a WebView showing the HTML that the ad is made with; once the view is attached to a window the
// interaction listener hears, on the main thread, that the banner showed. It serves no ads from anywhere.
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

public class PAGBannerAd {
    private final WebView bannerView;
    private final Map<String, Object> mediaExtraInfo;
    private PAGBannerAdInteractionListener adInteractionListener;

    public PAGBannerAd(Context context, String tagId, String html) {
        this.mediaExtraInfo = Collections.singletonMap("tag_id", tagId);
        bannerView = new WebView(context);
        bannerView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (adInteractionListener != null) {
                        adInteractionListener.onAdShowed();
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener adInteractionListener) {
        this.adInteractionListener = adInteractionListener;
    }
}

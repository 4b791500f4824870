// Stand-in for the Prebid Mobile SDK's BannerView: a banner of a Prebid bid, with its bid response, the event handler
// of its primary ad server and its listener. It holds a child WebView showing the HTML that it is made with; a load
// tells the listener (kept in a field named BannerViewListener, where the project's code looks for it) on the main
// thread that the ad is loaded. It serves no ads from anywhere.
package org.prebid.mobile.api.rendering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.prebid.mobile.api.rendering.listeners.BannerViewListener;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.bidding.interfaces.BannerEventHandler;

public class BannerView extends FrameLayout {
    private final BidResponse bidResponse;
    private final BannerEventHandler eventHandler;
    private BannerViewListener BannerViewListener;

    public BannerView(Context context, BidResponse bidResponse, BannerEventHandler eventHandler, String html) {
        super(context);
        this.bidResponse = bidResponse;
        this.eventHandler = eventHandler;
        WebView webView = new WebView(context);
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        addView(webView);
    }

    /**
     * Always reports a load; Prebid's BannerView fetches a bid first and may call onAdFailed.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (BannerViewListener != null) {
                BannerViewListener.onAdLoaded(this);
            }
        });
    }

    public void setBannerListener(BannerViewListener bannerViewListener) {
        this.BannerViewListener = bannerViewListener;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}

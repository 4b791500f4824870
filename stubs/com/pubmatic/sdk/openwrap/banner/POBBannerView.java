// Stand-in for the PubMatic OpenWrap SDK's POBBannerView: a banner of an OpenWrap ad unit with the bid it was loaded
// for, the listener of its events and the listener type. It serves no ads from anywhere.
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBRequest;

public class POBBannerView extends FrameLayout implements POBBidEvent {
    private final POBRequest adRequest;
    private final POBBid bid;
    private POBBannerViewListener listener;

    public POBBannerView(Context context, String adUnitId, POBBid bid) {
        super(context);
        this.adRequest = new POBRequest(adUnitId);
        this.bid = bid;
    }

    public POBRequest getAdRequest() {
        return adRequest;
    }

    @Override
    public POBBid getBid() {
        return bid;
    }

    public void setListener(POBBannerViewListener listener) {
        this.listener = listener;
    }

    /** The events of a banner; each does nothing unless the listener overrides it. */
    public abstract static class POBBannerViewListener {
        public void onAdReceived(POBBannerView view) {
        }

        public void onAdFailed(POBBannerView view, POBError error) {
        }

        public void onAppLeaving(POBBannerView view) {
        }

        public void onAdOpened(POBBannerView view) {
        }

        public void onAdClosed(POBBannerView view) {
        }

        public void onAdClicked(POBBannerView view) {
        }

        public void onAdImpression(POBBannerView view) {
        }
    }
}

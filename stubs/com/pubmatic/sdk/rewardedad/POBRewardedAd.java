// Stand-in for the PubMatic OpenWrap SDK's POBRewardedAd: a rewarded ad of an OpenWrap ad unit with the bid it was
// loaded for, and the listener type of its events. It serves no ads from anywhere.
package com.pubmatic.sdk.rewardedad;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.core.POBBidEvent;
import com.pubmatic.sdk.openwrap.core.POBRequest;

public class POBRewardedAd implements POBBidEvent {
    private final POBRequest adRequest;
    private final POBBid bid;

    public POBRewardedAd(String adUnitId, POBBid bid) {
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

    /** The events of a rewarded ad; each does nothing unless the listener overrides it. */
    public abstract static class POBRewardedAdListener {
        public void onAdReceived(POBRewardedAd ad) {
        }

        public void onAdFailedToLoad(POBRewardedAd ad, POBError error) {
        }

        public void onAdFailedToShow(POBRewardedAd ad, POBError error) {
        }

        public void onAdOpened(POBRewardedAd ad) {
        }

        public void onAdClosed(POBRewardedAd ad) {
        }

        public void onAppLeaving(POBRewardedAd ad) {
        }

        public void onAdImpression(POBRewardedAd ad) {
        }

        public void onAdClicked(POBRewardedAd ad) {
        }

        public void onAdExpired(POBRewardedAd ad) {
        }
    }
}

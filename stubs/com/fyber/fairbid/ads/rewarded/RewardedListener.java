// Stand-in for the Fyber FairBid SDK's RewardedListener: the events of the rewarded ads of a placement, each named by
// the placement id.
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.ImpressionData;

public interface RewardedListener {
    void onRequestStart(String placementId, String requestId);

    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onShow(String placementId, ImpressionData impressionData);

    void onShowFailure(String placementId, ImpressionData impressionData);

    void onClick(String placementId);

    void onCompletion(String placementId, boolean userRewarded);

    void onHide(String placementId);
}

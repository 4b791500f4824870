// Stand-in for the Prebid Mobile SDK's RewardedAdUnit: a rewarded ad of a Prebid ad unit (its config id), with the
// listener of its events. It serves no ads from anywhere.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.api.rendering.listeners.RewardedAdUnitListener;

public class RewardedAdUnit {
    private final String configId;
    private RewardedAdUnitListener listener;

    public RewardedAdUnit(String configId) {
        this.configId = configId;
    }

    public void setRewardedAdUnitListener(RewardedAdUnitListener listener) {
        // Kept but never called here; Prebid's unit reports its ad events to it.
        this.listener = listener;
    }
}

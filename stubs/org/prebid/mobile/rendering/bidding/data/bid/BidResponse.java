// Stand-in for the Prebid Mobile SDK's BidResponse: the answer to a bid request, with the configuration of the ad
// unit it was asked for. No bid request goes to a server: the response holds what it was made with.
package org.prebid.mobile.rendering.bidding.data.bid;

import org.prebid.mobile.configuration.AdUnitConfiguration;

public class BidResponse {
    private final AdUnitConfiguration adUnitConfiguration;

    public BidResponse(AdUnitConfiguration adUnitConfiguration) {
        this.adUnitConfiguration = adUnitConfiguration;
    }

    public AdUnitConfiguration getAdUnitConfiguration() {
        return adUnitConfiguration;
    }
}

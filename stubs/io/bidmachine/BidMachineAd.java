// Stand-in for the BidMachine SDK's BidMachineAd: what the SDK's ads share, here the result of the auction that the
// ad was loaded with (null until it is loaded). The type parameters name the ad's own type, its request and its
// listener, as the SDK's ads do; the stand-in uses none of them. It serves no ads from anywhere.
package io.bidmachine;

import io.bidmachine.models.AuctionResult;

public class BidMachineAd<SelfType, AdRequestType, AdObjectType, AdObjectParamsType, UnifiedAdRequestParamsType,
        AdListenerType> {
    private final AuctionResult auctionResult;

    public BidMachineAd(AuctionResult auctionResult) {
        this.auctionResult = auctionResult;
    }

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }
}

// Stand-in for the BidMachine SDK's NativeAd: a loaded native ad, with the result of the auction it was loaded with
// and whether its media is a video. The ad holds what it was made with; it serves no ads from anywhere.
package io.bidmachine.nativead;

import io.bidmachine.BidMachineAd;
import io.bidmachine.models.AuctionResult;

public class NativeAd extends BidMachineAd<NativeAd, Object, Object, Object, Object, Object> {
    private final boolean video;

    public NativeAd(AuctionResult auctionResult, boolean video) {
        super(auctionResult);
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }
}

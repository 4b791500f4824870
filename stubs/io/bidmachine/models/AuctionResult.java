// Stand-in for the BidMachine SDK's AuctionResult: the outcome of the auction that an ad was loaded with, by its id
// and the format of the winning creative. No auction runs: the result holds what it was made with.
package io.bidmachine.models;

import io.bidmachine.CreativeFormat;

public class AuctionResult {
    private final String id;
    private final CreativeFormat creativeFormat;

    public AuctionResult(String id, CreativeFormat creativeFormat) {
        this.id = id;
        this.creativeFormat = creativeFormat;
    }

    public String getId() {
        return id;
    }

    public CreativeFormat getCreativeFormat() {
        return creativeFormat;
    }
}

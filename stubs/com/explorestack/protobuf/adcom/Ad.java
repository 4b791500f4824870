// Stand-in for the AdCOM Ad message that the BidMachine SDK carries (as protobuf, under com.explorestack): the ad of
// a bid, here only with the BidMachine extension that it holds (the project's code finds the extension in it by
// its type).
package com.explorestack.protobuf.adcom;

import io.bidmachine.protobuf.AdExtension;

public class Ad {
    private final AdExtension extension;

    public Ad(AdExtension extension) {
        this.extension = extension;
    }
}

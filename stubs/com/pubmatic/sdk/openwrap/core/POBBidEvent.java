// Stand-in for the PubMatic OpenWrap SDK's POBBidEvent: an ad that holds the OpenWrap bid it was loaded for.
package com.pubmatic.sdk.openwrap.core;

public interface POBBidEvent {
    /** Null until a bid has been received. */
    POBBid getBid();
}

// Stand-in for the Nimbus SDK's NimbusResponse: the answer to a Nimbus auction that the app passes on
// with its ad, holding the winning bid (its auction, creative, markup and price).
package com.adsbynimbus.request;

public class NimbusResponse {
    public final Bid bid;

    public NimbusResponse(Bid bid) {
        this.bid = bid;
    }

    public static class Bid {
        public String auction_id;
        public String crid;
        /** "static", "video", ... */
        public String type;
        public String network;
        public int bid_in_cents;
        public String markup;
    }
}

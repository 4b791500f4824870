// Stand-in for the Pangle SDK's AdSlot: the ad request of an ad, with the bid's ad markup (adm) when the ad was won
// in a bid.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String bidAdm;

    public AdSlot(String bidAdm) {
        this.bidAdm = bidAdm;
    }

    public String getBidAdm() {
        return bidAdm;
    }
}

// Stand-in for the PubMatic OpenWrap SDK's POBBid: one bid of the OpenWrap auction, with its partner, price,
// creative and whether it won against the ad server. No auction runs: the bid holds what it was made with.
package com.pubmatic.sdk.openwrap.core;

public class POBBid {
    private final String partnerName;
    private final double price;
    private final String creativeId;
    private final String renderableContent;
    private final boolean video;
    private final boolean won;

    /**
     * @param renderableContent the creative: HTML markup, or VAST XML for a video bid
     * @param won whether the bid won, so that the ad shows the bid's creative instead of the ad server's ad
     */
    public POBBid(String partnerName, double price, String creativeId, String renderableContent, boolean video,
                  boolean won) {
        this.partnerName = partnerName;
        this.price = price;
        this.creativeId = creativeId;
        this.renderableContent = renderableContent;
        this.video = video;
        this.won = won;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public double getPrice() {
        return price;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public String getRenderableContent() {
        return renderableContent;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean hasWon() {
        return won;
    }
}

// Stand-in for the Vungle (Liftoff) SDK's NativeAd: a native ad (see BaseAd) and its text assets.
package com.vungle.ads;

public class NativeAd extends BaseAd {
    private final String adTitle;
    private final String adBodyText;
    private final String adCallToActionText;
    private final String adSponsoredText;
    private final Double adStarRating;

    public NativeAd(String placementId, String creativeId, String adTitle, String adBodyText,
                    String adCallToActionText, String adSponsoredText, Double adStarRating) {
        super(placementId, creativeId);
        this.adTitle = adTitle;
        this.adBodyText = adBodyText;
        this.adCallToActionText = adCallToActionText;
        this.adSponsoredText = adSponsoredText;
        this.adStarRating = adStarRating;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getAdBodyText() {
        return adBodyText;
    }

    public String getAdCallToActionText() {
        return adCallToActionText;
    }

    public String getAdSponsoredText() {
        return adSponsoredText;
    }

    /** Null when the ad has no rating. */
    public Double getAdStarRating() {
        return adStarRating;
    }
}

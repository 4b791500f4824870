// Stand-in for the Bigo Ads SDK's RewardVideoAd: a loaded rewarded video ad. It serves no ads from anywhere.
package sg.bigo.ads.api;

public class RewardVideoAd implements Ad {
    private final String creativeId;

    public RewardVideoAd(String creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }
}

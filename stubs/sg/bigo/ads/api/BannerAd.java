// Stand-in for the Bigo Ads SDK's BannerAd: a loaded banner ad. It serves no ads from anywhere.
package sg.bigo.ads.api;

public class BannerAd implements Ad {
    private final String creativeId;

    public BannerAd(String creativeId) {
        this.creativeId = creativeId;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }
}

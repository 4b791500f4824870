// Stand-in for the Bigo Ads SDK's NativeAd: a loaded native ad, with its texts, whether it has an icon, the type of
// its creative and the controller of its video (null unless the creative is a video). It serves no ads from
// anywhere.
package sg.bigo.ads.api;

public class NativeAd implements Ad {
    private final String creativeId;
    private final String title;
    private final String description;
    private final String callToAction;
    private final String advertiser;
    private final String warning;
    private final boolean hasIcon;
    private final CreativeType creativeType;
    private final VideoController videoController;

    public NativeAd(String creativeId, String title, String description, String callToAction, String advertiser,
                    String warning, boolean hasIcon, CreativeType creativeType) {
        this.creativeId = creativeId;
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.warning = warning;
        this.hasIcon = hasIcon;
        this.creativeType = creativeType;
        this.videoController = creativeType == CreativeType.VIDEO ? new VideoController() : null;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getWarning() {
        return warning;
    }

    public boolean hasIcon() {
        return hasIcon;
    }

    public CreativeType getCreativeType() {
        return creativeType;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public enum CreativeType {
        IMAGE,
        VIDEO
    }
}

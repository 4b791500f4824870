// Stand-in for the Pangle SDK's PAGNativeAdData: the assets of a native ad (texts, icon, and whether its media is an
// image or a video).
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAdData {
    private final String title;
    private final String description;
    private final String buttonText;
    private final PAGImageItem icon;
    private final PAGNativeMediaType mediaType;

    public PAGNativeAdData(String title, String description, String buttonText, PAGImageItem icon,
                           PAGNativeMediaType mediaType) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.icon = icon;
        this.mediaType = mediaType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public PAGImageItem getIcon() {
        return icon;
    }

    public PAGNativeMediaType getMediaType() {
        return mediaType;
    }

    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage,
        PAGNativeMediaTypeVideo
    }
}

// Stand-in for the Verve HyBid SDK's Ad: the ad of a HyBid response, with its VAST markup (for a video ad) and its
// HTML assets by type (e.g. "htmlbanner").
package net.pubnative.lite.sdk.models;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Ad {
    private final String vast;
    private final Map<String, String> htmlAssets;

    public Ad(String vast, Map<String, String> htmlAssets) {
        this.vast = vast;
        this.htmlAssets = Collections.unmodifiableMap(new HashMap<>(htmlAssets));
    }

    /** Null unless the ad is a video ad. */
    public String getVast() {
        return vast;
    }

    /** Null when the ad has no HTML asset of that type. */
    public String getAssetHtml(String type) {
        return htmlAssets.get(type);
    }
}

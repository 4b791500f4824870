// Stand-in for the InMobi SDK's AdMetaInfo: what the SDK tells about a loaded ad (its creative id and the bid).
package com.inmobi.ads;

import org.json.JSONObject;

public class AdMetaInfo {
    private final String creativeId;
    private final JSONObject bidInfo;

    public AdMetaInfo(String creativeId, JSONObject bidInfo) {
        this.creativeId = creativeId;
        this.bidInfo = bidInfo;
    }

    public String getCreativeID() {
        return creativeId;
    }

    /** Null when the ad was not bid for. */
    public JSONObject getBidInfo() {
        return bidInfo;
    }
}

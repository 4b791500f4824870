// Stand-in for the Amazon Publisher Services SDK's DTBAdResponse: the answer to a bid request, with the creative id
// of the winning ad and the bundle the ad is rendered with (its "bid_identifier", ...).
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdResponse {
    private final String crid;
    private final Bundle renderingBundle = new Bundle();

    public DTBAdResponse(String crid) {
        this.crid = crid;
    }

    public String getCrid() {
        return crid;
    }

    public Bundle getRenderingBundle() {
        return renderingBundle;
    }
}

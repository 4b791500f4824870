// Stand-in for the Amazon Publisher Services SDK's DTBAdResponse: the answer to a bid request, with the creative id
// of the winning ad.
package com.amazon.device.ads;

public class DTBAdResponse {
    private final String crid;

    public DTBAdResponse(String crid) {
        this.crid = crid;
    }

    public String getCrid() {
        return crid;
    }
}

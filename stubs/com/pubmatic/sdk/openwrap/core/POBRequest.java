// Stand-in for the PubMatic OpenWrap SDK's POBRequest: the request an OpenWrap ad is loaded with.
package com.pubmatic.sdk.openwrap.core;

public class POBRequest {
    private final String adUnitId;

    public POBRequest(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}

// Stand-in for the Google Mobile Ads SDK's ResponseInfo: what an ad request was answered with. No server answers
// the stand-in: each load gets a new response id, and the ad counts as served by the SDK's own network, through
// one adapter that answered without error.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class ResponseInfo {
    /** The adapter name that the SDK reports for the ads of its own network. */
    private static final String OWN_NETWORK_ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    private static final String OWN_NETWORK_AD_SOURCE_NAME = "AdMob";

    private final String responseId = UUID.randomUUID().toString();
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String adUnitId) {
        Bundle credentials = new Bundle();
        credentials.putString("ad_unit_id", adUnitId);
        loadedAdapterResponseInfo =
                new AdapterResponseInfo(OWN_NETWORK_ADAPTER_CLASS_NAME, OWN_NETWORK_AD_SOURCE_NAME, credentials);
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return loadedAdapterResponseInfo.getAdapterClassName();
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    /** Every adapter that the request went through: here only the one that served the ad. */
    public List<AdapterResponseInfo> getAdapterResponses() {
        return Collections.singletonList(loadedAdapterResponseInfo);
    }
}

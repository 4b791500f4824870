// Stand-in for the Google Mobile Ads SDK's AdapterResponseInfo: how one adapter answered an ad request (its class,
// its ad source, the credentials it was given). The stand-in's one adapter serves every ad, so it has no error.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final String adSourceName;
    private final Bundle credentials;

    AdapterResponseInfo(String adapterClassName, String adSourceName, Bundle credentials) {
        this.adapterClassName = adapterClassName;
        this.adSourceName = adSourceName;
        this.credentials = credentials;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    /** The adapter's error, null as it served the ad. */
    public AdError getAdError() {
        return null;
    }
}

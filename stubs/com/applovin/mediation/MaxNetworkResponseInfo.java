// Stand-in for the AppLovin MAX SDK's MaxNetworkResponseInfo: how one network of the waterfall answered the ad
// request (the network, whether it loaded the ad, the credentials it was given).
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    MaxMediatedNetworkInfo getMediatedNetwork();

    AdLoadState getAdLoadState();

    Bundle getCredentials();

    enum AdLoadState {
        /**
         * The MAX SDK also has AD_LOAD_NOT_ATTEMPTED and FAILED_TO_LOAD; this stub has only
         * AD_LOADED.
         */
        AD_LOADED
    }
}

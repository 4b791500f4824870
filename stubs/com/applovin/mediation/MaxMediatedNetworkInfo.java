// Stand-in for the AppLovin MAX SDK's MaxMediatedNetworkInfo: a network that MAX mediates, by name and adapter class.
package com.applovin.mediation;

public interface MaxMediatedNetworkInfo {
    String getName();

    String getAdapterClassName();
}

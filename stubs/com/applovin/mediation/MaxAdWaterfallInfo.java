// Stand-in for the AppLovin MAX SDK's MaxAdWaterfallInfo: the networks that an ad request went through, in order.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}

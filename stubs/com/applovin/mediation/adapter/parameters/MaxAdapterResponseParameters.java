// Stand-in for the AppLovin MAX SDK's MaxAdapterResponseParameters: what MAX gives a network adapter to load an ad
// with (the server's parameters and the bid response).
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterResponseParameters {
    Bundle getServerParameters();

    String getBidResponse();
}

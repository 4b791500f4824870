// Stand-in for the ironSource SDK's AdData: what the mediation gives a network adapter to load an ad with (the
// server data of the bid and the network's configuration, such as its zone or placement id).
package com.ironsource.mediationsdk.adunit.adapter.utility;

import java.util.Map;

public class AdData {
    private final String serverData;
    private final Map<String, Object> configuration;

    public AdData(String serverData, Map<String, Object> configuration) {
        this.serverData = serverData;
        this.configuration = configuration;
    }

    /** Null for an ad that was not bid for. */
    public String getServerData() {
        return serverData;
    }

    public Map<String, Object> getConfiguration() {
        return configuration;
    }
}

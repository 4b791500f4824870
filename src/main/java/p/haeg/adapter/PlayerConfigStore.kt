package p.haeg.adapter

/** AdNetworkConfig3 under the name a Prebid banner adapter returns its player config store as. */
typealias PlayerConfigStore = AdNetworkConfig3

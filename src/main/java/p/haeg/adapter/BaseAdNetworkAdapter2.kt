package p.haeg.adapter

/** AdCacheHolder under the name the Verve banner adapter uses. */
typealias BaseAdNetworkAdapter2 = AdCacheHolder

package p.haeg.adapter

/** InterstitialStateReader under the name the Prebid banner handler reads the GAM ad unit id of a banner's event handler with. */
typealias BannerEventHandlerReader = InterstitialStateReader

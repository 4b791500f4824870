package p.haeg.adapter

/** The content extractor (AdContentBase) under the name the Moloco interstitial controller reads from the ad's context and hands to MediatorAdView. */
typealias MediationAdapter = AdContentBase<Any>

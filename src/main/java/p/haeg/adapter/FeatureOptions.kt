package p.haeg.adapter

/**
 * EmptyAdEventListener (the player muter that mutes nothing) under the name the Prebid
 * interstitial VAST adapter uses.
 */
typealias FeatureOptions = EmptyAdEventListener

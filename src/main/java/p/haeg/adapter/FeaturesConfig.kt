package p.haeg.adapter

/**
 * FeaturesParams (what an ad's features are built from) under the name the BidMachine and
 * Bigo rewarded adapters use.
 */
typealias FeaturesConfig = FeaturesParams

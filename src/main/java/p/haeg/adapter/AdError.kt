package p.haeg.adapter

/** AdError2 under the name AdParams gives the bidder redirect data of a request. */
typealias AdError = AdError2

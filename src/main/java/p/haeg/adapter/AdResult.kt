package p.haeg.adapter

/** AdResult2 under the name the advertiser filter request reports its result with. */
typealias AdResult = AdResult2

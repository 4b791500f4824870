package p.haeg.adapter

/** AdListener2 under the name the GAM banner factory gives the adapter it makes. */
typealias AdUnit = AdListener2

package p.haeg.adapter

/** AdJsonUtils under the name the Moloco interstitial controller runs its wrapper setup safely with. */
typealias SafeRunner = AdJsonUtils

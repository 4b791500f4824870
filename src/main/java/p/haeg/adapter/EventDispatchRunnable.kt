package p.haeg.adapter

/** PrebidAdViewTracker2 (the Prebid rewarded ad's bid data) under the name the Prebid rewarded VAST adapter hands to PrebidAdWrapper. */
typealias EventDispatchRunnable = PrebidAdViewTracker2

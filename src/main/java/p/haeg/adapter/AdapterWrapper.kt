package p.haeg.adapter

/** PrebidInAppBidding under the name the Prebid rewarded rendering adapter wraps the ad's bid with. */
typealias AdapterWrapper = PrebidInAppBidding

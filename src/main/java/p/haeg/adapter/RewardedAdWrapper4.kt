package p.haeg.adapter

/**
 * MediatedAdBlocker (the blocker that takes its ad network from the mediator data) under the name
 * the BidMachine interstitial and rewarded adapters use.
 */
typealias RewardedAdWrapper4 = MediatedAdBlocker

package com.mibefen.sdk.engine.mediators.fyber.rewarded

/**
 * The app's handle on a Fyber (FairBid) rewarded placement, added with the app's rewarded listener
 * (MibeFen.addRewardedAd).
 */
open class FyberRewardedAd(val placementId: String)

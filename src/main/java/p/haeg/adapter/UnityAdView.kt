package p.haeg.adapter

/** RewardedAdWrapper (the Unity ad's wrapper) under the name the Unity interstitial JSON adapter uses. */
typealias UnityAdView = RewardedAdWrapper

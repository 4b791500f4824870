package p.haeg.adapter

/** UnityAdapter under the name the Unity interstitial JSON adapter uses. */
typealias UnityAdView = UnityAdapter

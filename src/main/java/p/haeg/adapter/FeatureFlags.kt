package p.haeg.adapter

/** UnityActivityNames under the name the Unity interstitial adapter uses. */
typealias FeatureFlags = UnityActivityNames

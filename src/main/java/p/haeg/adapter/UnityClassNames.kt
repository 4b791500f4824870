package p.haeg.adapter

/** UnityActivityNames under the name the Unity rewarded VAST controller uses. */
typealias UnityClassNames = UnityActivityNames

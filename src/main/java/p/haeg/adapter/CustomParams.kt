package p.haeg.adapter

/** PlayerParams under the name the Unity interstitial adapter uses. */
typealias CustomParams = PlayerParams

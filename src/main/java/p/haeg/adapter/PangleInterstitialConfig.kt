package p.haeg.adapter

/** PangleConfig under the name a Pangle interstitial adapter casts the Pangle interstitial config to. */
typealias PangleInterstitialConfig = PangleConfig

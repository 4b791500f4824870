package p.haeg.adapter

/** MediatedAdBlocker under the name a myTarget interstitial adapter wraps its ad with. */
typealias InterstitialAdWrapper = MediatedAdBlocker

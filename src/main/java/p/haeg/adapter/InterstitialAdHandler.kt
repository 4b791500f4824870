package p.haeg.adapter

/** MediatorAdView under the name the myTarget interstitial adapter wraps its ad with. */
internal typealias InterstitialAdHandler = MediatorAdView

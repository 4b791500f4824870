package p.haeg.adapter

/** PrebidInterstitialFactory2 under the name the UAN factory builds Prebid interstitials with. */
internal typealias PrebidInterstitialAdapterFactory = PrebidInterstitialFactory2

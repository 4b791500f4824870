package p.haeg.adapter

/** The content extractor (AdContentBase) under the name the myTarget interstitial adapter casts its content and tracker to. */
typealias InterstitialAdContent = AdContentBase<Any>

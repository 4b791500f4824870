package p.haeg.adapter

/** The content extractor (AdContentBase) under the name the myTarget interstitial adapter casts its handler's extractor to. */
typealias InterstitialAdExtractor = AdContentBase<Any>

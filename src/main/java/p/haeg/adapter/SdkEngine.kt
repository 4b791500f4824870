package p.haeg.adapter

/** MibeFenInternal under the name the PubMatic interstitial handler uses. */
typealias SdkEngine = MibeFenInternal

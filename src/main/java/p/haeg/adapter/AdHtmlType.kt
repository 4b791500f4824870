package p.haeg.adapter

/** AdType2 under the name the AdMob rewarded interstitial controller uses. */
typealias AdHtmlType = AdType2

package p.haeg.adapter

/** ErrorReporter under the name the AdMob rewarded interstitial controller uses. */
typealias ErrorHandler = ErrorReporter

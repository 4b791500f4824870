package p.haeg.adapter

/** AdConfigWrapper under the name the myTarget interstitial adapter keeps its config by; it is handed to ExoPlayerAdHandler as its config. */
typealias MyTargetInterstitialConfig = AdConfigWrapper

package p.haeg.adapter

/** AdMobConfig under the name the AdMob banner adapter casts its registry entry (ADMOB, BANNER) to. */
typealias AdMobBannerBridge = AdMobConfig

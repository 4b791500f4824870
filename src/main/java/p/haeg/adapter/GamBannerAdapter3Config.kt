package p.haeg.adapter

/** GamBannerConfig under the name a Kotlin caller gives the GAM banner config. */
typealias GamBannerAdapter3Config = GamBannerConfig

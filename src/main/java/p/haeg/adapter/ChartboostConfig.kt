package p.haeg.adapter

/** ChartboostBannerConfig under the name a Kotlin caller gives the Chartboost banner config. */
typealias ChartboostConfig = ChartboostBannerConfig

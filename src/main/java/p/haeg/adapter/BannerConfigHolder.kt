package p.haeg.adapter

/**
 * BaseConfigModel (one format's section of an ad network's config) under the name the banner and
 * interstitial section configs extend.
 */
typealias BannerConfigHolder = BaseConfigModel

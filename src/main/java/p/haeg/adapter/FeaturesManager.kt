package p.haeg.adapter

/** AdFeaturesManager under the name two Kotlin callers use. */
typealias FeaturesManager = AdFeaturesManager

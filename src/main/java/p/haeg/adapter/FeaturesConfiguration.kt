package p.haeg.adapter

/** AdFeaturesManager under the name the Pangle rewarded adapter uses. */
typealias FeaturesConfiguration = AdFeaturesManager

package p.haeg.adapter

/**
 * AdListener2 (the controller an adapter factory creates for a cached ad) under the name
 * the Max, Verve and IronSource adapter factories use.
 */
typealias CachedAd = AdListener2

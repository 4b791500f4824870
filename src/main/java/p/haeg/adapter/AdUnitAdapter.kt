package p.haeg.adapter

/**
 * AdListener2 (the controller an adapter factory creates for a cached ad) under the name
 * the PubMatic, IronSource and ad-quality adapter factories use.
 */
typealias AdUnitAdapter = AdListener2

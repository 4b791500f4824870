package p.haeg.adapter

/**
 * AdListener2 (the controller an adapter factory creates for a cached ad) under the name
 * the Yandex, LevelPlay and bidder adapter factories use.
 */
typealias AdapterInterface = AdListener2

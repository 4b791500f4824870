package p.haeg.adapter

/** CacheKeys under the name the SDK config store uses. */
internal typealias ConfigCacheKeys = CacheKeys

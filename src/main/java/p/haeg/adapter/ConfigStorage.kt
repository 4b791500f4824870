package p.haeg.adapter

/** CacheStore under the name the config loaders read the stored-config flags from. */
typealias ConfigStorage = CacheStore

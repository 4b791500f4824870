package p.haeg.adapter

/** CacheStore under the name UanReporter uses. */
typealias Analytics = CacheStore

package p.haeg.adapter

/** ObjectFieldExtractor under the name a Kotlin caller uses to collect the URLs an object holds. */
typealias StringCollector = ObjectFieldExtractor

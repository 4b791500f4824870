package p.haeg.adapter

/** JsonExtractor under the name a Kotlin caller uses to find an ad's JSON. */
typealias JsonObjectSearcher = JsonExtractor

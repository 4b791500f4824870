package p.haeg.adapter

/**
 * DataEnricher2 under the name some callers use.
 */
typealias AdDataEnricher = DataEnricher2

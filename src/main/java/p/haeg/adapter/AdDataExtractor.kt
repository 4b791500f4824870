package p.haeg.adapter

/**
 * AdContentBase (what reads an ad's content out of its ad object or markup) under the name the
 * banner adapter selector and the Moloco and Unity adapters use.
 */
typealias AdDataExtractor = AdContentBase<Any>

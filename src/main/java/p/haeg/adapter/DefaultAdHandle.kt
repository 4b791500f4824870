package p.haeg.adapter

/**
 * The name under which some callers hold the content extractor that the ad's params carry.
 */
typealias DefaultAdHandle = AdContentBase<Any>

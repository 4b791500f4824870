package p.haeg.adapter

/**
 * The name under which some callers hold an ad's content extractor.
 */
typealias AdHandle<T> = AdContentBase<T>

package p.haeg.adapter

/**
 * The name under which some extractors and callers name the content extractor base.
 */
typealias AdBaseDataHolder<T> = AdContentBase<T>

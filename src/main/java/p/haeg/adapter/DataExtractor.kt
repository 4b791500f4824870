package p.haeg.adapter

/** AdViewHolder2 under the name MaxAdJsonConverter takes an ad's extractor by. */
typealias DataExtractor<T> = AdViewHolder2<T>

package p.haeg.adapter

/** AdViewHolder2 under the name the quality adapter gives its content extractor as tracker. */
typealias AdExtractor<T> = AdViewHolder2<T>

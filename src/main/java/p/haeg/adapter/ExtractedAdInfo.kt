package p.haeg.adapter

/** HeaderBiddingProperties under the name AdViewHolder2 gives the info an extractor found. */
typealias ExtractedAdInfo = HeaderBiddingProperties

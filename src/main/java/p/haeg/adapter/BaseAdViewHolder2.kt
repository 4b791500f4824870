package p.haeg.adapter

/** AdViewHolder2 under the name PrebidAdData implements it. */
typealias BaseAdViewHolder2<T> = AdViewHolder2<T>

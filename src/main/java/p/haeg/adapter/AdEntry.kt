package p.haeg.adapter

/** AdFormatStatus under the name AdUnitRegistry gives the entries of its per-format maps. */
typealias AdEntry = AdFormatStatus

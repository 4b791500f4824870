package p.haeg.adapter

/** AdapterLookup under the name the NAVER GFP extractor finds fields by name with. */
typealias NamedFieldLookup = AdapterLookup

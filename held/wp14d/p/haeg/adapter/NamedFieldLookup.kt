package p.haeg.adapter

/** FieldLookup under the name the NAVER GFP extractor finds fields by name with. */
typealias NamedFieldLookup = FieldLookup

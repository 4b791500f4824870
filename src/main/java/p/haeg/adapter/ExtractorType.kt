package p.haeg.adapter

/** AdObjectType under the name the GAM banner factory uses for the extractor's reflection ids. */
typealias ExtractorType = AdObjectType

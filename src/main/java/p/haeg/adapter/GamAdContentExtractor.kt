package p.haeg.adapter

/** MediationDataLoader under the name the UAN factory builds GAM's content extractor by. */
typealias GamAdContentExtractor = MediationDataLoader

package p.haeg.adapter

/** VungleMetaDataExtractor under the name the Vungle native adapter uses. */
internal typealias VastMetaDataExtractor = VungleMetaDataExtractor

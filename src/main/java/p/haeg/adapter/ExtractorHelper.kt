package p.haeg.adapter

/** JsonExtractor under the name the Pangle native adapter finds the ad's JSON with. */
typealias ExtractorHelper = JsonExtractor

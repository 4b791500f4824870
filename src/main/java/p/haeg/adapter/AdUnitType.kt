package p.haeg.adapter

/** AdType2 under the name a Kotlin caller gives the template of its content. */
typealias AdUnitType = AdType2

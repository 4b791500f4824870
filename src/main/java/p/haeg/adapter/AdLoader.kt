package p.haeg.adapter

/** VungleAdLocator under the name the Vungle native adapter uses. */
typealias AdLoader = VungleAdLocator

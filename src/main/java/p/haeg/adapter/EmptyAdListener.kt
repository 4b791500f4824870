package p.haeg.adapter

/**
 * EmptyAdEventListener (the player muter that mutes nothing) under the name some callers use.
 */
typealias EmptyAdListener = EmptyAdEventListener

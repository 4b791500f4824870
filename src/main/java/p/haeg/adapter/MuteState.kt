package p.haeg.adapter

/** PlaybackState under the name a Kotlin caller uses for a player's sound before muting. */
typealias MuteState = PlaybackState

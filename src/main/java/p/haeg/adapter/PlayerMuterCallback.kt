package p.haeg.adapter

/** PlaybackCallback under the name PlayerMuterGroup passes and implements it. */
typealias PlayerMuterCallback = PlaybackCallback

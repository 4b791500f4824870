package p.haeg.adapter

/** PlayerMuter under the name MediaPlayerTracker implements it. */
typealias PlayerReadyCallback = PlayerMuter

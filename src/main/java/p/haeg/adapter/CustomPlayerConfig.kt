package p.haeg.adapter

/** MediaPlayerTracker under the name the Pangle banner adapter makes the muter of its custom video player with. */
typealias CustomPlayerConfig = MediaPlayerTracker

package p.haeg.adapter

/** PlayerAdapter (stops the ExoPlayer of a blocked VAST ad) under the name the Prebid native banner adapter keeps it by. */
typealias VastPlayerVerifier = PlayerAdapter

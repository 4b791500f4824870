package p.haeg.adapter

/** ExoPlayerVolumeAdapter under the name the Prebid interstitial video adapter makes its player muter with. */
typealias HyBidMuter = ExoPlayerVolumeAdapter

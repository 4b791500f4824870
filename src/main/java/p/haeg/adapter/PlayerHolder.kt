package p.haeg.adapter

/** AudioTrackMuter under the name the AdMob rewarded interstitial controller uses. */
typealias PlayerHolder = AudioTrackMuter

package p.haeg.adapter

/** AudioTrackMuter under the name MediaPlayerTracker falls back to when the ad has no MediaPlayer. */
typealias MediaPlayerAnalyzer = AudioTrackMuter

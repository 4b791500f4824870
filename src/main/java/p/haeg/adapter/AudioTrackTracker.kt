package p.haeg.adapter

/** AudioTrackMuter under the name ReflectionPlayerAdapter makes its AudioTrack delegate with. */
typealias AudioTrackTracker = AudioTrackMuter

package p.haeg.adapter

/** PlaybackCallback under the name a Kotlin muter gives it. */
typealias VideoChangeListener = PlaybackCallback

package p.haeg.adapter

/** PlayerMuter under the name a Kotlin muter gives it. */
typealias PlayerStateTracker = PlayerMuter

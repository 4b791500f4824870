package p.haeg.adapter

/** PlayerMuter under the name ReflectionPlayerAdapter implements it and keeps its delegate. */
typealias PlayerTracker = PlayerMuter

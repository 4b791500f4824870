package p.haeg.adapter

/** PlayerMuter under the name a Kotlin controller gives its muter. */
typealias PlayerHandler = PlayerMuter

package p.haeg.adapter

/** PlayerParams under the name the Pangle rewarded adapter uses. */
typealias PlayerConfig = PlayerParams

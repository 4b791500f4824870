package p.haeg.adapter

/** AdObjectType under the name the Moloco rewarded adapter gives the object type of its player. */
typealias PlayerTemplate = AdObjectType

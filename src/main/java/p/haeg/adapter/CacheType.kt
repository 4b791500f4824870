package p.haeg.adapter

/** AdObjectType under the name a player's object type is given where it is not cached (UNCACHEABLE). */
typealias CacheType = AdObjectType

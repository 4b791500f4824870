package p.haeg.adapter

/** unnamed.DisplayActivityNames under the name a Prebid banner adapter reads its display activities from. */
internal typealias DisplayActivityNames = unnamed.DisplayActivityNames

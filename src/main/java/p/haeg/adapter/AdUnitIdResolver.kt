package p.haeg.adapter

/** unnamed.SdkResolver (the mediation SDK of an ad's params) under the name a Prebid banner adapter resolves it with. */
internal typealias AdUnitIdResolver = unnamed.SdkResolver

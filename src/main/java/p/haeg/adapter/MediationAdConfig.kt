package p.haeg.adapter

/** GamAdConfig under the name the UAN factory casts the GAM config of a format to. */
typealias MediationAdConfig = GamAdConfig

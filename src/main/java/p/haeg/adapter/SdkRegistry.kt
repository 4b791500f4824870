package p.haeg.adapter

/** AdRegistry under the name the LevelPlay rewarded handler reads its config from. */
typealias SdkRegistry = AdRegistry

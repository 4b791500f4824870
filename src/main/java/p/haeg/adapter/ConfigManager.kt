package p.haeg.adapter

/** AdRegistry under the name Kotlin callers use. */
typealias ConfigManager = AdRegistry

package p.haeg.adapter

/** MibeFenInternal under the name two Kotlin callers use. */
typealias SdkInternal = MibeFenInternal

package p.haeg.adapter

/** MibeFenInternal under the name a Kotlin caller uses. */
typealias SdkCore = MibeFenInternal

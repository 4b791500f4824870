package p.haeg.adapter

/** MibeFenInternal under the name the config loaders ask whether the SDK's start-up is done. */
typealias InitManager = MibeFenInternal

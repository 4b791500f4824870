package p.haeg.adapter

/** PrebidAdWrapper under the name the UAN factory builds Prebid native ads by. */
internal typealias PrebidNativeAdapter = PrebidAdWrapper

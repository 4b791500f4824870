package p.haeg.adapter

/** PrebidCacheIdAdapter under the name the UAN factory gives a Prebid native ad's data extractor. */
typealias PrebidNativeRefIdParams = PrebidCacheIdAdapter

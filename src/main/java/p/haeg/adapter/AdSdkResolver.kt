package p.haeg.adapter

/** unnamed.AdSdkResolver for the adapter that reaches it without importing it. */
internal typealias AdSdkResolver = unnamed.AdSdkResolver

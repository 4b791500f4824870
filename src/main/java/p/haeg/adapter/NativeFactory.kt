package p.haeg.adapter

/** NativeAdDataSource under the name the AppLovin native adapter casts its registry entry to. */
typealias NativeFactory = NativeAdDataSource

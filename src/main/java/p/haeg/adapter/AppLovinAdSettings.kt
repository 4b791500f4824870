package p.haeg.adapter

/** AdSdkAdapterHolder under the name AppLovinHelper casts the AppLovin format config to. */
typealias AppLovinAdSettings = AdSdkAdapterHolder

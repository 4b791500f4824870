package p.haeg.adapter

/** AdQualityListener under the name NativeAdAnalyzer takes the mediation's listener by in verifyAd. */
typealias MediationEvent = com.mibefen.sdk.adapter.AdQualityListener

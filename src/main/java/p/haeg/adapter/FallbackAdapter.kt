/*
 * Declares a NativeAdAnalyzer over Any that adds no members and only passes the mediation params
 * up.
 */
package p.haeg.adapter

class FallbackAdapter(mediationParams: MediationParams) : NativeAdAnalyzer<Any>(mediationParams)

/*
 * Pairs the AdObjectType ids kept for an ad's VAST and MRAID content.
 */
package p.haeg.adapter

/**
 * Without a given MRAID id, it is AdObjectType.UNCACHEABLE.
 */
internal data class RefIdParams(val vastRefId: AdObjectType, val mraidRefId: AdObjectType = AdObjectType.UNCACHEABLE )

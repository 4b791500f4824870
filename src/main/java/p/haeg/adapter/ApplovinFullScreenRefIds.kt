package p.haeg.adapter

/**
 * Bundles four AdObjectType keys (object, JSON, creative ID, tag) for one full-screen ad.
 */
data class ApplovinFullScreenRefIds(
    val obj: AdObjectType,
    val json: AdObjectType,
    val creativeId: AdObjectType,
    val tag: AdObjectType,
)

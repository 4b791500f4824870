package p.haeg.adapter

/**
 * Every ref id defaults to UNCACHEABLE, so a mediation source that sets none of them yields no
 * cached ad object.
 */
data class PrebidMediationRefIdParams(
    val webView: AdObjectType = AdObjectType.UNCACHEABLE,
    val androidDialog: AdObjectType = AdObjectType.UNCACHEABLE,
    val exoPlayer: AdObjectType = AdObjectType.UNCACHEABLE
)

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an ironSource banner, whose content (the banner's bid) IronSourceBannerFactory
 * stored on the params; a banner shows in no activity of its own.
 */
internal class IronSourceBannerAdapter(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.IRONSOURCE, emptyList(), AdFormat.BANNER, false)

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an InMobi banner whose content is not JSON (a web page, or none found).
 */
internal class InMobiBannerAdapter4(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.INMOBI, emptyList(), AdFormat.BANNER, false)

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of an InMobi banner whose content is JSON.
 */
internal class InMobiBannerAdapter2(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.INMOBI, emptyList(), AdFormat.BANNER, true)

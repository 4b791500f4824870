package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Controller of a myTarget banner (a MyTargetView); a banner shows in no activity of its own.
 */
internal class MyTargetBannerNetworkHandler(adNetworkParams: AdParams) :
    MediatedContentController(adNetworkParams, AdSdk.MYTARGET, emptyList(), AdFormat.BANNER, false)

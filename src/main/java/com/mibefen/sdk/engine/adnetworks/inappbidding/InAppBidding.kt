package com.mibefen.sdk.engine.adnetworks.inappbidding

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * An in-app bidding source that the app passes with an ad: the bid object of each header-bidding
 * provider (Amazon, Nimbus, Prebid) for an ad unit and format, null when it holds none.
 */
interface InAppBidding {
    /**
     * Asked per format and mediation ad unit. Null means this provider holds no bid there.
     */
    fun getAmazonObject(adFormat: AdFormat, mediationAdUnitId: String): Any?

    fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String): Any?

    fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String): Any?
}

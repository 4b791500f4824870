/*
 * getPrebidObject returns the constructor's prebidData for any format and ad unit id; the other
 * two getters return null.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class PrebidInAppBidding(val prebidData: Any?): InAppBidding {
    override fun getAmazonObject(adFormat: AdFormat, mediationAdUnitId: String) = null
    override fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String) = null
    override fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String) = prebidData
}

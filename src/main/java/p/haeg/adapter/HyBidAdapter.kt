/*
 * Reports the HyBid SDK version for the VERVE entry and checks by class name whether that SDK is
 * present.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import net.pubnative.lite.sdk.HyBid

class HyBidAdapter() : AdapterBase2() {

    override val adSdk: AdSdk = AdSdk.VERVE

    override fun getSdkVersion(): String {
        return HyBid.getHyBidVersion()
    }

    override fun isSdkAvailable(): Boolean {
        return ClassChecker.isClassAvailable("net.pubnative.lite.sdk.HyBid")
    }

}

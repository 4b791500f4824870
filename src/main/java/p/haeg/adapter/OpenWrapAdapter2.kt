/*
 * Reports the OpenWrap SDK version for the OPEN_WRAP_DFP entry and checks by class name whether
 * that SDK is present.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.pubmatic.sdk.common.OpenWrapSDK

class OpenWrapAdapter2() : AdapterBase2() {

    override val adSdk: AdSdk = AdSdk.OPEN_WRAP_DFP

    override fun getSdkVersion(): String {
        return OpenWrapSDK.getVersion()
    }

    override fun isSdkAvailable(): Boolean {
        return ClassChecker.isClassAvailable("com.pubmatic.sdk.common.OpenWrapSDK")
    }

}

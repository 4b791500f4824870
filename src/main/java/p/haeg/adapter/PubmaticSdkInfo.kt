/*
 * Describes the PubMatic OpenWrap SDK, taking its version from OpenWrapSDK and counting it
 * available when ClassChecker finds that class by name.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.pubmatic.sdk.common.OpenWrapSDK

class PubmaticSdkInfo : AdapterBase2() {
    override val adSdk: AdSdk = AdSdk.PUBMATIC

    override val sdk: AdSdk get() = adSdk

    override fun getSdkVersion(): String = OpenWrapSDK.getVersion()

    override fun isSdkAvailable(): Boolean =
        ClassChecker.isClassAvailable("com.pubmatic.sdk.common.OpenWrapSDK")
}

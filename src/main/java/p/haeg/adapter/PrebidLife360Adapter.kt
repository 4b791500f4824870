/*
 * Reports availability by checking for the adapter's class, and takes the version from the
 * networkProtocols entry for this adapter's adSdk.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

class PrebidLife360Adapter : AdapterBase2() {

    override val adSdk: AdSdk = AdSdk.PREBID_LIFE360

    /**
     * An SDK with no registered entry yields an empty version string rather than null.
     */
    override fun getAdapterVersion(): String =
        MibeFenInternal.networkProtocols[adSdk]?.adNetworkVersion ?: ""

    override fun isAvailable(): Boolean {
        return ClassChecker.isAdapterAvailable("com.mibefen.adapter.life360.MibeFenLife360Adapter")
    }

}

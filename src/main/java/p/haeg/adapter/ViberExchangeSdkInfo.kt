package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

internal class ViberExchangeSdkInfo : AdapterBase2() {
    override val adSdk = AdSdk.VIBER_EXCHANGE
    override fun isAvailable(): Boolean {
        // Reported available only when the MibeFen VX adapter class is present.
        return ClassChecker.isAdapterAvailable("com.mibefen.adapter.vx.MibeFenVXAdapter")
    }

    override fun getVersion(): String {
        // Empty string when no adapter is registered for this SDK.
        return AdapterManagerHolder.getNetworkProtocols()[adSdk]?.adNetworkVersion ?: ""
    }
}

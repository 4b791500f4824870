package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.sdk.InMobiSdk

class InMobiAdNetwork : AdapterBase2() {
    override val sdk: AdSdk = AdSdk.INMOBI

    /**
     * Any exception from getVersion reaches the caller.
     */
    override val sdkVersion: String
        get() = InMobiSdk.getVersion()

    override val isSdkAvailable: Boolean
        get() = ClassChecker.isClassAvailable("com.inmobi.sdk.InMobiSdk")

}

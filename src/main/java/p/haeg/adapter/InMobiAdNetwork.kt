/*
 * Gives the InMobi SDK version and reports the SDK as available when its main class is present.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.inmobi.sdk.InMobiSdk

class InMobiAdNetwork : AdapterBase2() {
    override val sdk: AdSdk = AdSdk.INMOBI

    override fun getSdkVersion(): String
        = InMobiSdk.getVersion()

    override fun isSdkAvailable(): Boolean
        = ClassChecker.isClassAvailable("com.inmobi.sdk.InMobiSdk")

}

/*
 * Gives the GFP SDK version and availability. If reading the version throws, the exception is
 * reported and "0.0.0" is returned.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.naver.gfpsdk.GfpSdk

class GfpAdNetwork : AdapterBase2() {
    override val sdk: AdSdk = AdSdk.GFP

    override fun getSdkVersion(): String
        = try {
            GfpSdk.getSdkProperties().sdkVersion
        } catch (e: Exception) {
            ErrorReporter.report(e)
            "0.0.0"
        }

    override fun isSdkAvailable(): Boolean
        = ClassChecker.isClassAvailable("com.naver.gfpsdk.GfpSdk") &&
                ClassChecker.isClassAvailable("com.naver.gfpsdk.properties.SdkProperties")
}

package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.naver.gfpsdk.GfpSdk

class GfpAdNetwork : AdapterBase2() {
    override val sdk: AdSdk = AdSdk.GFP

    override val sdkVersion: String
        get() = try {
            GfpSdk.getSdkProperties().sdkVersion
        } catch (e: Exception) {
            ErrorReporter.report(e)
            "0.0.0"
        }

    /**
     * Both classes must be present.
     */
    override val isSdkAvailable: Boolean
        get() = ClassChecker.isClassAvailable("com.naver.gfpsdk.GfpSdk") &&
                ClassChecker.isClassAvailable("com.naver.gfpsdk.properties.SdkProperties")
}

/*
 * Reports Moloco as its SDK, reads the version from Moloco's BuildConfig, and counts as available
 * only when that class is present.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.moloco.sdk.BuildConfig

class MolocoAdapter : AdapterBase2() {
    override val adSdk: AdSdk
        get() = AdSdk.MOLOCO

    override fun getSdkVersion(): String = AdapterRegistry.instance.getStaticField(BuildConfig::class.java, "SDK_VERSION_NAME")

    override fun isAvailable(): Boolean = ClassChecker.isClassPresent("com.moloco.sdk.BuildConfig")
}

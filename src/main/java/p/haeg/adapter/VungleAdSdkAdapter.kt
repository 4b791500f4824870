/*
 * Describes the Vungle SDK: its version comes from the BuildConfig VERSION_NAME static field, and
 * its availability from whether the VungleAds class is present.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.vungle.ads.BuildConfig

class VungleAdSdkAdapter : SdkAdapterBase() {

    override val adSdk: AdSdk = AdSdk.VUNGLE

    override fun getVersion(): String {
        return AdapterRegistry.readStaticField(BuildConfig::class.java, "VERSION_NAME")
    }

    override fun isAvailable(): Boolean {
        return ClassChecker.isClassAvailable("com.vungle.ads.VungleAds")
    }
}

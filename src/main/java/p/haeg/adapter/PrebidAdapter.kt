/*
 * Describes the Prebid SDK to the adapter registry: its AdSdk key, its version read from Prebid's
 * BuildConfig.VERSION, and whether that class can be found.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import org.prebid.mobile.core.BuildConfig

class PrebidAdapter : AdapterBase2() {

    override val adSdk: AdSdk = AdSdk.PREBID

    override fun getVersion(): String
        {
            return AdapterRegistry.instance.readStaticField<String>(
                BuildConfig::class.java,
                "VERSION"
            )
        }

    override val isSdkPresent: Boolean
        get() {
            return ClassChecker.isClassAvailable("org.prebid.mobile.core.BuildConfig")
        }
}

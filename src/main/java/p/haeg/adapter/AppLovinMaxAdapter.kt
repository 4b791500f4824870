/*
 * Binds AdSdk.MAX to the adapter base, with its version and a class-presence availability check.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

class AppLovinMaxAdapter : AdapterBase2() {
    override val sdk = AdSdk.MAX
    override fun getSdkVersion(): String = SdkVersions.maxVersion()
    override fun isSdkAvailable() = ClassChecker.isClassAvailable("com.applovin.sdk.AppLovinSdk")
}

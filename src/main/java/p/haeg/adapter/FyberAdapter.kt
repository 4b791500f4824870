/*
 * Reports the FYBER SDK's version through the imported InneractiveAdManager, and counts the SDK as
 * available only when that class can be found by name.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager

class FyberAdapter() : AdapterBase2() {

    override val sdkType: AdSdk = AdSdk.FYBER

    override fun getVersion(): String {
        return InneractiveAdManager.getVersion()
    }

    override fun isAvailable(): Boolean = ClassChecker.classExists("com.fyber.inneractive.sdk.external.InneractiveAdManager")
}

/*
 * Google Ad Manager adapter; it reports the SDK as available only when the MobileAds class can be
 * found.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk

class GamAdNetwork : AdapterBase2() {
    override val sdk: AdSdk = AdSdk.GAM

    override fun getAdapterVersion(): String = AdapterVersionInfo.instance.version()

    override fun isSdkAvailable(): Boolean {
        return ClassChecker.isClassAvailable("com.google.android.gms.ads.MobileAds")
    }
}

/*
 * Describes the BidMachine SDK. It reads the version from BidMachine's static VERSION field and
 * reports the SDK as available when that class can be loaded.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import io.bidmachine.BidMachine

class BidMachineAdapterInfo : SdkAdapterInfo() {
    override val sdk: AdSdk = AdSdk.BID_MACHINE

    override val adSdk: AdSdk get() = sdk

    override fun getVersion(): String {
        val clazz = BidMachine::class.java
        return AdapterRegistry.instance.getStaticFieldValue(clazz, "VERSION")
    }

    override fun isAvailable(): Boolean {
        return ClassChecker.isClassAvailable("io.bidmachine.BidMachine")
    }

}

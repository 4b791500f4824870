/*
 * Wraps a BidMachine ad object through ReflectionUtils with the registry's BidMachine config, or
 * returns null when the BidMachine classes are absent.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import io.bidmachine.BidMachineAd

object BidMachineAdObjectProvider {
    fun wrapBidMachineAd(
        adFormat: AdFormat,
        ad: Any?,
    ): Any? {
        if (!ClassChecker.isClassAvailable("io.bidmachine.BidMachineAd")) {
            return null
        }

        // A missing or differently typed config gives null, and the wrapper then receives a null
        // md.
        val adConfig =
            AdRegistry.getInstance().getAdConfig(AdSdk.BID_MACHINE, adFormat) as? AdConfig
        return ReflectionUtils.wrapAdObject(
            AdObjectType.BID_MACHINE_AD_OBJECT,
            BidMachineAd::class.java,
            ad,
            adConfig?.genericDetails?.md,
        )
    }
}

/*
 * Extracts a com.chartboost.sdk.ads.Ad object from the given ad through ReflectionUtils, passing
 * md or 0 when it is null, and yields null when that class is absent.
 */
package p.haeg.adapter

import com.chartboost.sdk.ads.Ad

internal object ChartboostAdWrapper2 {

    fun wrapAd(ad: Any?, md: Int?): Any? {
        return if (ClassChecker.isClassAvailable("com.chartboost.sdk.ads.Ad")) {
            ReflectionUtils.extractObject(
                AdObjectType.CHARTBOOST_FULL_SCREEN_AD,
                Ad::class.java,
                ad,
                md ?: 0
            )
        } else {
            null
        }

    }
}

/*
 * Gives the app's RewardedAdLoadListener to MibeFen.addRewardedAd for YANDEX, with a plain Any()
 * as the ad. It casts the returned object to a RewardedAdLoadListener and calls its
 * onAdFailedToLoad directly, without any real load.
 */
package p.haeg.adapter

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Yandex rewarded ad that the app adds through MibeFen.addRewardedAd with its load listener: the
 * handler's listener takes the listener's place at the Yandex loader, so a failed load must reach
 * the app through it.
 */
@RunWith(RobolectricTestRunner::class)
class YandexRewardedAddTest {

    @Test
    fun aFailedLoadReachesTheAppsListener() {
        val failures = mutableListOf<Int>()
        val appListener = object : RewardedAdLoadListener {
            override fun onAdLoaded(rewardedAd: RewardedAd) {}
            override fun onAdFailedToLoad(error: AdRequestError) {
                failures += error.code
            }
        }
        val handlerListener = MibeFen.addRewardedAd(AdSdk.YANDEX, Any(), appListener, null) as RewardedAdLoadListener
        handlerListener.onAdFailedToLoad(AdRequestError(3, "R-M-1"))

        // Exactly one code 3 must arrive, so the handler passes each failure on once.
        assertEquals(listOf(3), failures)
    }
}

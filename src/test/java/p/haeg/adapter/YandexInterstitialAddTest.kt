package p.haeg.adapter

import android.os.Looper
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A Yandex interstitial that the app adds through MibeFen.addInterstitial with its load listener: the
 * handler's listener takes the listener's place at the Yandex loader and tells the app of the load.
 */
@RunWith(RobolectricTestRunner::class)
class YandexInterstitialAddTest {

    @Test
    fun aLoadReachesTheAppOnTheMainThread() {
        val loadThreads = mutableListOf<Thread>()
        val appListener = object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                loadThreads += Thread.currentThread()
            }

            override fun onAdFailedToLoad(error: AdRequestError) {}
        }
        val ad = InterstitialAd("R-M-1")
        val handlerListener = MibeFen.addInterstitial(AdSdk.YANDEX, ad, appListener, null) as InterstitialAdLoadListener
        handlerListener.onAdLoaded(ad)
        waitUntil(5_000) { loadThreads.isNotEmpty() }

        assertEquals(listOf(Looper.getMainLooper().thread), loadThreads)
    }
}

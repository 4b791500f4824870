/*
 * Each test registers the same Yandex banner through MibeFen.addBannerView. It then calls the
 * returned handler listener by hand, standing in for the banner SDK. appListener records what
 * reaches the app.
 */
package p.haeg.adapter

import android.os.Looper
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.MibeFen
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A Yandex banner that the app adds through MibeFen.addBannerView with its banner listener: the
 * handler's listener takes the listener's place on the banner and tells the app of each load.
 */
@RunWith(RobolectricTestRunner::class)
class YandexBannerAddTest {

    /**
     * Holds the thread each onAdLoaded reaches the app on; the first test expects only the main
     * looper's thread.
     */
    private val loadThreads = mutableListOf<Thread>()
    private val events = mutableListOf<String>()
    private val appListener = object : BannerAdEventListener {
        override fun onAdLoaded() {
            loadThreads += Thread.currentThread()
        }

        override fun onAdFailedToLoad(error: AdRequestError) {}
        override fun onAdClicked() {}
        override fun onLeftApplication() {
            events += "left"
        }

        override fun onReturnedToApplication() {
            events += "returned"
        }

        override fun onImpression(impressionData: ImpressionData?) {}
    }
    /**
     * JUnit makes a new test instance for each test method, so each test registers a fresh banner
     * and starts with empty lists.
     */
    private val banner = BannerAdView(RuntimeEnvironment.getApplication(), "R-M-2", "<p>ad</p>")

    @Test
    fun aLoadReachesTheAppOnTheMainThread() {
        // The returned object is the handler's listener, which takes the app listener's place on
        // the banner; calls made on it go through the handler first.
        val handlerListener = MibeFen.addBannerView(AdSdk.YANDEX, banner, null, appListener) as BannerAdEventListener
        handlerListener.onAdLoaded()
        // The load is waited for, up to 5,000 ms, because it need not reach the app before
        // onAdLoaded returns.
        waitUntil(5_000) { loadThreads.isNotEmpty() }

        assertEquals(listOf(Looper.getMainLooper().thread), loadThreads)
    }

    @Test
    fun aLoadAfterTheHandlerLetTheBannerGoDoesNotThrow() {
        val handlerListener = MibeFen.addBannerView(AdSdk.YANDEX, banner, null, appListener) as BannerAdEventListener
        (AdRegistry.findMediation(banner) as AbstractAdHandler<*>).release()
        // Nothing is asserted: the test fails only if this late load throws after the handler's
        // release.
        handlerListener.onAdLoaded()
    }

    @Test
    fun leavingAndReturningReachTheApp() {
        val handlerListener = MibeFen.addBannerView(AdSdk.YANDEX, banner, null, appListener) as BannerAdEventListener
        handlerListener.onLeftApplication()
        handlerListener.onReturnedToApplication()

        // This is checked with no wait, so leaving and returning must reach the app before the
        // handler's calls return, in the order they were made.
        assertEquals(listOf("left", "returned"), events)
    }
}

/*
 * The first test renders an HTML template through TemplateAdLoader, driving the WebView by hand.
 * It loads the page, ends it with onPageFinished, then lets a second loader's page never finish.
 * One listener records loaded or timeout, and isLoaded follows each loader. The second test serves
 * 100,000 bytes and collects StreamManager updates on an IO coroutine. It streams the media with
 * MediaService and then checks the cached file and the run of progress updates.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import com.mibefen.stub.ConfigServer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoadListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFetched
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.InitialStreamState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.Progress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.StreamStateUpdate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.loader.TemplateAdLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.RenderConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.TemplateRenderer
import java.nio.file.Files
import java.time.Duration
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 34: a template ad renders its HTML into a bitmap; a media stream downloads into the cache, telling its progress. */
@RunWith(RobolectricTestRunner::class)
class TemplateAdAndMediaStreamTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun templateAdRendersItsHtml() {
        // A small page with a colored background as the template.
        val html = "<html><body style=\"background:#2a6\">Play now</body></html>"
        val heard = mutableListOf<String>()
        var rendered: Bitmap? = null
        val listener = object : AdLoadListener {
            override fun onLoad(bitmap: Bitmap) {
                heard += "loaded"
                rendered = bitmap
            }

            override fun onLoadTimeout() {
                heard += "timeout"
            }
        }
        // The renderer gets the HTML and a 320 by 50 size, which the WebView is later measured at.
        val renderer = TemplateRenderer(context, RenderConfig(html, 320, 50))
        val loader = TemplateAdLoader("unit-1", CoroutineScope(Dispatchers.Main), renderer)
        // The loader runs on Dispatchers.Main, so nothing happens until the paused looper is
        // idled. Idling loads the HTML into the WebView, but isLoaded stays false until the page
        // finishes.
        loader.load(5_000, listener)
        shadowOf(Looper.getMainLooper()).idle()
        // The shadow records the last data passed to loadDataWithBaseURL, which shows the HTML
        // reached the WebView unchanged.
        assertEquals(html, shadowOf(renderer.webView).lastLoadDataWithBaseURL.data)
        assertEquals(false, loader.isLoaded().value)

        // The page has loaded: it is drawn into a bitmap and the ad counts as loaded. The WebView is measured at the
        // template's size; Robolectric's WebView keeps no laid-out frame, so the drawing is the 1 x 1 minimum here.
        shadowOf(renderer.webView).webViewClient.onPageFinished(renderer.webView, null)
        // Runs the drawing and the listener call that follow onPageFinished.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("loaded"), heard)
        assertEquals(320 to 50, renderer.webView.measuredWidth to renderer.webView.measuredHeight)
        assertEquals(Bitmap.Config.ARGB_8888, rendered!!.config)
        assertEquals(true, loader.isLoaded().value)

        // A page that does not finish within the load's timeout does not load.
        val slow = TemplateAdLoader("unit-2", CoroutineScope(Dispatchers.Main), TemplateRenderer(context, RenderConfig(html, 320, 50)))
        // A 100 ms timeout, and nothing ever calls onPageFinished for this renderer.
        slow.load(100, listener)
        // idleFor moves the paused looper's clock 200 ms ahead. The 100 ms timeout therefore fires
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The same listener served both loaders, so the list holds the earlier loaded followed by
        // this timeout.
        assertEquals(listOf("loaded", "timeout"), heard)
        assertEquals(false, slow.isLoaded().value)
    }

    @Test
    fun mediaStreamDownloadsAndReportsProgress() = runBlocking {
        // The server answers GET /a/b with the file a/b.json, so media/clip.json is served at
        // /media/clip.
        val folder = Files.createTempDirectory("media-server")
        // Each byte is its index times 7, so a shifted or reordered chunk shows up in the
        // comparison.
        val media = ByteArray(100_000) { (it * 7).toByte() }
        Files.createDirectories(folder.resolve("media"))
        Files.write(folder.resolve("media/clip.json"), media)
        ConfigServer.start(folder).use { server ->
            val manager = StreamManager(InitialStreamState)
            val progress = Collections.synchronizedList(mutableListOf<Progress>())
            // The collector runs on Dispatchers.IO rather than in runBlocking's thread, so it
            // keeps receiving while the test thread waits. The list is synchronized because it is
            // written there and read here.
            val collecting = launch(Dispatchers.IO) {
                manager.scope.collect { progress += (it as StreamStateUpdate).progress }
            }
            // Streaming starts only after the manager has a state listener.
            withTimeout(5_000) { while (manager.stateListener == null) delay(10) }

            // The first MediaConfig value is 16,384, the largest step between two progress updates
            // checked below.
            val result = MediaService(context).stream("https:" + server.address("/media/clip"), MediaConfig(16_384, true, 2.0), manager)

            // The cast fails the test if the stream returned anything other than MediaFetched.
            val file = (result as MediaFetched).file
            assertTrue(file.path.startsWith(context.cacheDir.path))
            assertArrayEquals(media, file.readBytes())
            // Updates reach the collector on another thread after stream returns. The test waits
            // for the last one to show all 100,000 bytes before cancelling.
            withTimeout(5_000) { while (progress.lastOrNull()?.bytesDownloaded != media.size.toLong()) delay(10) }
            collecting.cancel()
            val done = progress.map { it.bytesDownloaded }
            // 100,000 / 16,384 is 6 in integer division: six full 16,384-byte chunks and one of
            // 1,696. So at least 6 updates are required.
            assertTrue(progress.size >= media.size / 16_384)
            // Each update must add bytes, and never more than 16,384 at once.
            assertTrue(done.zipWithNext().all { (before, after) -> after > before && after - before <= 16_384 })
            assertTrue(progress.all { it.totalBytes == media.size.toLong() })
            // The manager's final state reports all 100,000 of 100,000 bytes.
            assertEquals(StreamStateUpdate(Progress(media.size.toLong(), media.size.toLong())).progress, (manager.state as StreamStateUpdate).progress)
        }
    }
}

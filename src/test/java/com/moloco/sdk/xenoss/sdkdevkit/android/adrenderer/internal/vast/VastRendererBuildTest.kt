/*
 * Serves an inline VAST document and a video file from a temporary folder through ConfigServer,
 * then loads a wrapper VAST whose tag URI points at the inline one. It checks how the loader
 * merges the two documents' trackers and which media file it picks. It then downloads the video
 * into the cache and builds a CompositeAdRenderer of a VideoRenderer and a CompanionRenderer.
 * Completion is triggered by hand to swap in the companion and fire its trackers. A
 * FreezeFrameOverlay is then fed a frame registered at the playback time.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.VideoView
import com.mibefen.stub.ConfigServer
import com.moloco.sdk.internal.ParseSuccess
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetwork
import com.moloco.sdk.internal.services.events.EventService
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererSettings
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.VastUrl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.InlineInstallRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompanionDelegate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.CompositeAdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VideoDelegate
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.FreezeFrameLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.FreezeFrameOverlay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.VastSession
import java.nio.file.Files
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever

/**
 * Job 33: a VAST ad served by a local stand-in of the ad server loads (through its wrapper), its video
 * downloads into the cache, and its renderer shows the video, then the companion, firing their trackers;
 * the freeze-frame overlay shows the video's frame at the playback time.
 */
@RunWith(RobolectricTestRunner::class)
class VastRendererBuildTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val folder = Files.createTempDirectory("vast-server")
    private val server = ConfigServer.start(folder)
    /**
     * Every URL in the VAST documents points back at this server, so trackers and media fetches
     * can be checked through its request log.
     */
    private fun url(path: String) = "https:" + server.address(path)
    /**
     * Byte i is i as a byte, so the 40,000 bytes repeat a 256-value cycle that the cached file
     * must match.
     */
    private val video = ByteArray(40_000) { it.toByte() }

    @After
    fun stop() = server.close()

    @Test
    fun buildsTheRendererFromServedVast() = runBlocking {
        // The stand-in serves GET /a/b from the file a/b.json of its folder.
        Files.createDirectories(folder.resolve("vast"))
        Files.createDirectories(folder.resolve("media"))
        // Served as /vast/inline, which the wrapper's VASTAdTagURI fetches.
        Files.writeString(folder.resolve("vast/inline.json"), inlineVast())
        Files.write(folder.resolve("media/video.json"), video)
        // The wrapper has its own impression and start tracker, which must be merged with the
        // inline document's.
        val wrapper = """<VAST version="3.0"><Ad id="w"><Wrapper>
            <Impression>${url("/track/wrapper-impression")}</Impression>
            <VASTAdTagURI>${url("/vast/inline")}</VASTAdTagURI>
            <Creatives><Creative><Linear><TrackingEvents>
            <Tracking event="start">${url("/track/wrapper-start")}</Tracking>
            </TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>"""

        val loader = VastComponentFactory.create(context)
        // The cast fails the test unless parsing succeeded and produced a VastRenderer.
        val vast = (loader.loadVast(wrapper, "UNKNOWN_MTID", false) as ParseSuccess).value as VastRenderer
        // Of the two media files, the video/mp4 one is picked. /media/other is never written to
        // the folder.
        assertEquals(url("/media/video"), vast.linearParameters.mediaUrl)
        // The wrapper's impression comes first, then the inline one.
        assertEquals(listOf(url("/track/wrapper-impression"), url("/track/impression")), vast.primaryTrackers.map { it.url })
        // start appears twice, once from the wrapper and once from the inline document, followed
        // by the inline complete.
        assertEquals(
            listOf("start", "start", "complete"),
            vast.linearParameters.details.trackers.map { it.event },
        )
        assertEquals("<p>end card</p>", vast.companionParameters!!.html)

        // loadMedia returns the same VastRenderer with its media file now set, within a 10 s
        // limit.
        assertSame(vast, (loader.loadMedia(vast, 10.seconds) as ParseSuccess).value)
        val mediaFile = vast.linearParameters.mediaFile!!
        assertTrue(mediaFile.path.startsWith(context.cacheDir.path))
        assertArrayEquals(video, mediaFile.readBytes())

        // An EventService that overrides nothing.
        val events = object : EventService {}
        val vastUrl = VastUrl(url("/vast/inline"))
        val videoRenderer = VideoRenderer(
            vast.linearParameters, true, null, 0, false, false, context, events, vastUrl, InlineInstallRenderer(),
            AdRendererSettings(),
        )
        val companion = CompanionRenderer(vast.companionParameters!!, 0, context, events, vastUrl, true, InlineInstallRenderer())
        // The video delegate is listed first, and that is the view shown first.
        val renderer = CompositeAdRenderer(listOf(VideoDelegate(videoRenderer), CompanionDelegate(companion)), CrashReportNetwork())

        // The composite view is a FrameLayout whose first child is the current stage.
        val view = renderer.createView(context) as FrameLayout
        val videoView = view.getChildAt(0) as VideoView
        // The video plays from the cached file, not from the media URL.
        assertEquals(mediaFile.absolutePath, shadowOf(videoView).videoPath)
        // The video plays to its end: the companion takes its place.
        shadowOf(videoView).onCompletionListener.onCompletion(null)
        val companionView = view.getChildAt(0) as WebView
        assertEquals("<p>end card</p>", shadowOf(companionView).lastLoadDataWithBaseURL.data)
        // The tracker requests are made in the background, so the server's log is polled until
        // both paths appear.
        awaitRequests("/track/complete", "/track/companion-view")

        // The freeze frame: the still of the cached video at the playback time (2.5 s) covers the video.
        val frame = Bitmap.createBitmap(7, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Frame times here are in microseconds. The session's position of 2,500 ms times 1,000
        // gives 2,500,000 µs, so this frame is the one the overlay gets.
        ShadowMediaMetadataRetriever.addFrame(mediaFile.absolutePath, 2_500_000L, frame)
        val session = VastSession(context, videoRenderer.eventTracker, { 2_500L }, false)
        val overlay = FreezeFrameOverlay(session, mediaFile.absolutePath)
        // The observer runs inside runBlocking's scope and must be cancelled at the end, or
        // runBlocking would wait for it forever.
        val observing = launch { FreezeFrameLoader(overlay).observe() }
        // Making the overlay visible starts loading the frame, which arrives asynchronously.
        overlay.visible.value = true
        withTimeout(5_000) { while (overlay.frame == null) delay(10) }
        // sameAs compares size and pixels, so the overlay holds the registered 7 by 3 red frame.
        assertTrue(frame.sameAs(overlay.frame))
        assertEquals(View.VISIBLE, overlay.visibility)
        // Hiding the overlay makes it GONE, once the observer has handled the change.
        overlay.visible.value = false
        withTimeout(5_000) { while (overlay.visibility != View.GONE) delay(10) }
        observing.cancel()
    }

    /**
     * Polls the server's requests every 20 ms until each of the paths has been requested.
     * Otherwise it times out after 5 s.
     */
    private suspend fun awaitRequests(vararg paths: String) = withTimeout(5_000) {
        while (!server.requests().map { it.path }.containsAll(paths.toList())) delay(20)
    }

    /**
     * The inline ad has a 10 s linear creative with start and complete trackers, a webm and an mp4
     * media file, and a 320 by 480 HTML companion with a creativeView tracker.
     */
    private fun inlineVast() = """<VAST version="3.0"><Ad id="1"><InLine>
        <Impression>${url("/track/impression")}</Impression>
        <Error>${url("/track/error")}</Error>
        <Creatives>
        <Creative><Linear><Duration>00:00:10</Duration>
        <TrackingEvents>
        <Tracking event="start">${url("/track/start")}</Tracking>
        <Tracking event="complete">${url("/track/complete")}</Tracking>
        </TrackingEvents>
        <VideoClicks><ClickThrough>https://example.com/app</ClickThrough></VideoClicks>
        <MediaFiles>
        <MediaFile type="video/webm">${url("/media/other")}</MediaFile>
        <MediaFile type="video/mp4">${url("/media/video")}</MediaFile>
        </MediaFiles></Linear></Creative>
        <Creative><CompanionAds><Companion width="320" height="480">
        <HTMLResource><![CDATA[<p>end card</p>]]></HTMLResource>
        <CompanionClickThrough>https://example.com/end</CompanionClickThrough>
        <TrackingEvents><Tracking event="creativeView">${url("/track/companion-view")}</Tracking></TrackingEvents>
        </Companion></CompanionAds></Creative>
        </Creatives></InLine></Ad></VAST>"""
}

/*
 * Turns VAST XML into a VastRenderer and then downloads the creative's video. loadVast runs parse
 * on the IO dispatcher; parse reads one document, adds its impression, error and linear trackers
 * to a shared WrapperTrackers and, for a wrapper, fetches the VASTAdTagURI and recurses until an
 * inline ad is reached, so the final renderer carries every tracker met on the way. loadMedia is
 * called afterwards with that renderer and stores the downloaded file in its linear parameters. A
 * failure in either step becomes a ParseFailure rather than an exception.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import com.moloco.sdk.internal.ParseFailure
import com.moloco.sdk.internal.ParseResult
import com.moloco.sdk.internal.ParseSuccess
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFetchFailed
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaFetched
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaLoader
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CompanionParameters
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.LinearDetails
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.LinearParameters
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastTracker
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeoutException
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.w3c.dom.Element
import org.xml.sax.InputSource

/**
 * Loads VAST ads: parses the VAST XML into a VastRenderer, following wrappers to their inline ad,
 * and downloads the ad's video through [mediaLoader].
 */
class VastAdLoader(private val mediaLoader: MediaLoader) {

    /**
     * ParseSuccess of the VastRenderer that the VAST XML [adm] describes, or ParseFailure with why
     * it could not be loaded. [mtid] (the ad's tracking id, "UNKNOWN_MTID" when unknown) and
     * [isNative] (true for a native ad's video asset) are taken as the callers pass them: every ad
     * loads alike.
     */
    suspend fun loadVast(adm: String, mtid: String, isNative: Boolean): ParseResult = withContext(Dispatchers.IO) {
        // A new WrapperTrackers per call keeps one ad's trackers out of another; any exception
        // from parsing or fetching, including a too-deep wrapper chain, is caught here.
        try {
            ParseSuccess(parse(adm, 0, WrapperTrackers()))
        } catch (e: Exception) {
            ParseFailure(e)
        }
    }

    /**
     * Downloads the video of [vast] within [timeout]: ParseSuccess of [vast], its media file set,
     * or ParseFailure with why not.
     */
    suspend fun loadMedia(vast: VastRenderer, timeout: Duration): ParseResult =
        when (val result = withTimeoutOrNull(timeout) { mediaLoader.load(vast.linearParameters.mediaUrl) }) {
            is MediaFetched -> {
                vast.linearParameters.mediaFile = result.file
                ParseSuccess(vast)
            }
            is MediaFetchFailed -> ParseFailure(result.cause)
            // withTimeoutOrNull gives null once the timeout passes; that case becomes a
            // TimeoutException, and the renderer is left without a media file.
            null -> ParseFailure(TimeoutException("VAST media not downloaded within $timeout"))
        }

    /** The trackers of the wrappers passed on the way to the inline ad: they fire with the inline ad's own. */
    private class WrapperTrackers(
        val impressions: MutableList<VastTracker> = mutableListOf(),
        val errors: MutableList<VastTracker> = mutableListOf(),
        val linear: MutableList<VastTracker> = mutableListOf(),
    )

    /**
     * Parses one document at the given wrapper depth, adding its trackers before either following
     * the wrapper or building the renderer. Example: an inline ad reached through two wrappers is
     * parsed at depth 2, and its impression list holds both wrappers' impressions first, then its
     * own.
     */
    private fun parse(xml: String, depth: Int, trackers: WrapperTrackers): VastRenderer {
        val builder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        // External entities and DTDs are read as empty: a VAST document is read from its own text only.
        builder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
        val document = builder.parse(InputSource(StringReader(xml)))
        /**
         * getElementsByTagName searches all descendants, so the first Ad anywhere under the root
         * is used and later Ad elements are ignored.
         */
        val ad = document.documentElement.first("Ad") ?: throw IOException("VAST without an ad")
        trackers.impressions += ad.texts("Impression").map { VastTracker("impression", it) }
        trackers.errors += ad.texts("Error").map { VastTracker("error", it) }
        /**
         * Linear is looked up before the wrapper check, so a wrapper's own linear trackers are
         * collected too.
         */
        val linear = ad.first("Linear")
        if (linear != null) {
            trackers.linear += linear.all("Tracking").map { VastTracker(it.getAttribute("event"), it.text()) }
            trackers.linear += linear.texts("ClickTracking").map { VastTracker("click", it) }
        }

        val wrapper = ad.first("Wrapper")
        if (wrapper != null) {
            // Depths 0 to 4 may still follow a wrapper and a wrapper met at depth 5 fails, so one
            // ad costs at most five fetches.
            if (depth >= MAX_WRAPPER_DEPTH) throw IOException("More than $MAX_WRAPPER_DEPTH VAST wrappers")
            val next = wrapper.first("VASTAdTagURI")?.text() ?: throw IOException("VAST wrapper without VASTAdTagURI")
            // fetch blocks the thread while it downloads, which loadVast has placed on
            // Dispatchers.IO.
            return parse(fetch(next), depth + 1, trackers)
        }

        linear ?: throw IOException("VAST ad without a linear creative")
        val mediaFiles = linear.all("MediaFile")
        /**
         * An mp4 file is preferred, otherwise the first MediaFile of any type; e.g. a webm then an
         * mp4 gives the mp4, and a lone webm gives the webm.
         */
        val media = mediaFiles.firstOrNull { it.getAttribute("type") == "video/mp4" }
            ?: mediaFiles.firstOrNull()
            ?: throw IOException("VAST linear creative without a media file")
        /**
         * ClickThrough is optional and becomes null when absent; details takes the linear trackers
         * gathered across the whole chain.
         */
        val linearParameters = LinearParameters(
            mediaUrl = media.text(),
            iobInfo = linear.first("ClickThrough")?.text(),
            details = LinearDetails(trackers.linear),
        )
        return VastRenderer(
            linearParameters = linearParameters,
            companionParameters = ad.first("Companion")?.let(::companion),
            // VAST has no end card of its own: a DEC comes with none of the ads that this loader reads.
            decParameters = null,
            primaryTrackers = trackers.impressions,
            secondaryTrackers = trackers.errors,
        )
    }

    /** The companion's resource as HTML: an HTML resource as it is, an image or an iframe as a tag filling the view. */
    private fun companion(companion: Element): CompanionParameters? {
        // Resources are tried in the order HTML, static, iframe; the first one present wins even
        // if its text is empty, and when none is present the companion is null.
        val html = companion.first("HTMLResource")?.text()
            ?: companion.first("StaticResource")?.text()?.let { "<img src=\"$it\" style=\"width:100%;height:100%;object-fit:contain\">" }
            ?: companion.first("IFrameResource")?.text()?.let { "<iframe src=\"$it\" style=\"width:100%;height:100%;border:0\"></iframe>" }
            ?: return null
        return CompanionParameters(
            html = html,
            clickThroughUrl = companion.first("CompanionClickThrough")?.text(),
            trackers = companion.all("Tracking").map { VastTracker(it.getAttribute("event"), it.text()) } +
                companion.texts("CompanionClickTracking").map { VastTracker("click", it) },
        )
    }

    private fun fetch(url: String): String {
        // A URL whose protocol is not HTTP or HTTPS makes this cast throw, and loadVast turns that
        // into a ParseFailure.
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            // Both limits are 15 seconds and bound the connect and each read separately, not the
            // whole download.
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Any status outside 200..299 ends the whole wrapper chain with an IOException.
            if (connection.responseCode !in 200..299) throw IOException("HTTP ${connection.responseCode} for $url")
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private fun Element.all(tag: String): List<Element> {
        val nodes = getElementsByTagName(tag)
        return List(nodes.length) { nodes.item(it) as Element }
    }

    private fun Element.first(tag: String): Element? = getElementsByTagName(tag).item(0) as Element?

    private fun Element.text(): String = textContent.trim()

    private fun Element.texts(tag: String): List<String> = all(tag).map { it.text() }.filter { it.isNotEmpty() }

    private companion object {
        const val MAX_WRAPPER_DEPTH = 5
        const val TIMEOUT_MS = 15_000
    }
}

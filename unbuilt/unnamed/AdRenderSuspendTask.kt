/*
 * Runs one of sixteen suspend routines, chosen by an integer kind, as a single suspend function
 * object. Three untyped slots carry that routine's inputs and are cast to concrete types only when
 * the routine runs. The lambda receiver is also cast for some kinds: a coroutine scope, flow
 * collector, producer scope or pointer input scope. The branches cover media download, a locked
 * repository call, ad lifecycle callbacks, tracking jobs, showing a fullscreen VAST ad with
 * missing-file diagnostics, view visibility polling, MRAID command handling, and Compose pointer
 * gesture setup.
 */
package unnamed

import android.graphics.Rect
import android.net.Uri
import android.os.StatFs
import android.view.View
import androidx.compose.ui.input.pointer.PointerInputScope
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ilrd.IlrdEventsRepository
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Each slot is cast per branch, so a slot whose type does not match its kind fails with
 * ClassCastException only when invoke runs, not at construction.
 */
class AdRenderSuspendTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Builds the kind 1 task, which reads only the third slot.
     */
    constructor(
        repository: IlrdEventsRepository,
    ) : this(null, null, repository, 1)

    /**
     * Leaves third null. For kind 0 that null is what onDownloaded receives.
     */
    constructor(
        first: Any?,
        second: Any?,
        kind: Int,
    ) : this(first, second, null, kind)

    /**
     * The withoutFirst value is never read. The Boolean only gives this overload a distinct
     * signature from the three-argument one.
     */
    constructor(
        second: Any?,
        third: Any?,
        kind: Int,
        withoutFirst: Boolean,
    ) : this(null, second, third, kind)

    /**
     * Puts the view in the second slot because kind 5 reads it from there.
     */
    constructor(
        view: View,
    ) : this(null, view, null, 5)

    /**
     * Returns Result for kind 0, the processed ad or null for the fallback branch, and Unit for
     * the other kinds. Kind 5 never returns normally.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            0 -> {
                val downloader = first as MediaDownloader
                // On a successful download, the listener held in the state value, if any, is told
                // about the file before the Uri is returned. On failure, the download's own
                // exception is kept, or a generic one is made when there is none.
                val result = downloader.download(second as DownloadRequest)
                val file = result.getOrNull()
                if (file != null) {
                    downloader.listener.value?.onDownloaded(file, third)
                    Result.success(Uri.fromFile(file))
                } else {
                    Result.failure(result.exceptionOrNull() ?: Exception("Unknown error"))
                }
            }
            1 -> {
                val repository = third as IlrdEventsRepository
                // The repository's mutex is held for the whole b call, so concurrent tasks of this
                // kind run it one at a time.
                repository.p.withLock {
                    IlrdEventsRepository.b(repository)
                }
                Unit
            }
            2 -> {
                val placementName = (third as com.moloco.sdk.internal.publisher.g1).d
                val listener = second as com.moloco.sdk.internal.publisher.a?
                val ad = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.q
                // The two waits run in order. The c call happens only after the first match and
                // onAdHidden only after the second. With a null listener, both waits still suspend
                // the task.
                FlowSupport.firstMatching(ad.l(), com.moloco.sdk.internal.publisher.p0(2, null, 2))
                listener?.c(createAdInfo(placementName), null)
                FlowSupport.firstMatching(ad.l(), com.moloco.sdk.internal.publisher.p0(2, null, 3))
                listener?.onAdHidden(createAdInfo(placementName))
                Unit
            }
            3 -> {
                val scope = receiver as CoroutineScope
                val tracker = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l
                val processor = second as com.moloco.sdk.acm.eventprocessing.c
                // All four k jobs start on the receiver scope, indices 0 to 3, before collection
                // begins. The job list is handed to TrackingJobsAction, and collection runs in the
                // calling coroutine.
                val jobs = listOf(
                    scope.launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(tracker, processor, null, 0)),
                    scope.launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(tracker, processor, null, 1)),
                    scope.launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(tracker, processor, null, 2)),
                    scope.launch(block = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(tracker, processor, null, 3)),
                )
                FlowSupport.collectEach(tracker.e.d, TrackingJobsAction(jobs, tracker, null, 25))
                Unit
            }
            4 -> {
                val listener = second as com.moloco.sdk.internal.publisher.d1
                val ad = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q
                val showingState = ad.h
                val recorder = ad.d
                val context = ad.a
                val loader = ad.g
                // A k0 load result ends the task after its payload goes to listener.a. An l0
                // result gives the ad to show.
                val vastAd = when (val loadResult = loader.g) {
                    is com.moloco.sdk.internal.k0 -> {
                        listener.a(loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c)
                        return Unit
                    }
                    is com.moloco.sdk.internal.l0 ->
                        loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a
                }
                // When the media file is missing, diagnostics are logged and recorded, an error is
                // reported, and the task returns without launching the activity.
                if (!vastAd.a.b.exists()) {
                    MolocoLogger.info("VastFullscreenAdImpl", "VAST ad media file does not exist")
                    val mediaFile = vastAd.a.b
                    val cacheDir = context.cacheDir
                    // Storage usage of the volume holding the cache directory
                    val storageStats = try {
                        // Stats come from the cache directory's parent, or from the directory
                        // itself if it has no parent. Any exception leaves storageStats null, so
                        // the storage bucket becomes null.
                        val statPath = cacheDir.parent ?: cacheDir.absolutePath
                        val statFs = StatFs(statPath)
                        com.moloco.sdk.internal.utils.c(statFs.availableBytes, statFs.totalBytes)
                    } catch (e: Exception) {
                        null
                    }
                    // Computed as (b − a) × 100 / b, with b required to be positive. For example,
                    // b = 200 and a = 60 gives 70, which falls in "medium".
                    val usedPercent = if (storageStats != null && storageStats.b > 0L) {
                        ((storageStats.b - storageStats.a) * 100L / storageStats.b).toInt()
                    } else {
                        null
                    }
                    // Below 50 is low, 50 to 74 is medium, and 75 or more is high.
                    val storageBucket = when {
                        usedPercent == null -> null
                        usedPercent < 50 -> "low"
                        usedPercent < 75 -> "medium"
                        else -> "high"
                    }
                    val externalCacheDir = context.externalCacheDir
                    val mediaPath = mediaFile.absolutePath
                    // The external cache is checked first by path prefix. A path under neither
                    // directory gives null, and that attribute is left off the event.
                    val cacheLocationType = when {
                        externalCacheDir != null && mediaPath.startsWith(externalCacheDir.absolutePath) -> "external"
                        mediaPath.startsWith(context.cacheDir.absolutePath) -> "internal"
                        else -> null
                    }
                    val parentFile = mediaFile.parentFile
                    // loader.g is read again here, and anything other than l0 makes
                    // downloadPercent null.
                    val loadedAd = (loader.g as? com.moloco.sdk.internal.l0)?.a
                        as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a?
                    // How much of the media stream had been downloaded
                    val downloadPercent = if (loadedAd != null) {
                        // A c status counts as 100 and d as unknown. For e, progress is a × 100 /
                        // b, so a = 30 and b = 120 gives 25, which is bucket "0-33". A zero b
                        // gives null.
                        when (val status = loader.c.c.a(loadedAd.a.d)) {
                            is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.c -> 100
                            is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.e -> {
                                val progress = status.b
                                if (progress.b > 0L) (progress.a * 100L / progress.b).toInt() else null
                            }
                            is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.d -> null
                        }
                    } else {
                        null
                    }
                    // The buckets are 0 to 33, 34 to 66, 67 to 99, and 100 or more, which goes in
                    // "100".
                    val downloadBucket = when {
                        downloadPercent == null -> null
                        downloadPercent <= 33 -> "0-33"
                        downloadPercent <= 66 -> "34-66"
                        downloadPercent < 100 -> "67-99"
                        else -> "100"
                    }
                    // Null values show as the text "null" in this log line, while the event below
                    // leaves them out.
                    MolocoLogger.info(
                        "VastFullscreenAdImpl",
                        """
                    ACM Event: vast_show_file_not_exists
                    - storage_bucket_at_show: $storageBucket
                    - storage_bucket_at_load: ${loader.l}
                    - download_bucket_at_show: $downloadBucket
                    - cache_location_type: $cacheLocationType
                    - cache_dir_exists: ${parentFile != null && parentFile.exists()}
                """.trimIndent()
                    )
                    // k_2 is passed to recorder.b only when non-null.
                    loader.k_2?.let { recorder.b(it) }
                    val event = com.moloco.sdk.acm.d("vast_show_file_not_exists")
                    // cache_dir_exists is always set. The other attributes are added only when
                    // they have a value.
                    event.a("cache_dir_exists", (parentFile != null && parentFile.exists()).toString())
                    if (storageBucket != null) {
                        event.a("storage_bucket_at_show", storageBucket)
                    }
                    loader.l?.let { event.a("storage_bucket_at_load", it) }
                    if (downloadBucket != null) {
                        event.a("download_bucket_at_show", downloadBucket)
                    }
                    if (cacheLocationType != null) {
                        event.a("cache_location_type", cacheLocationType)
                    }
                    recorder.a(event)
                    // The same fixed error code is reported whatever the diagnostics found.
                    listener.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.l.VAST_AD_EXOPLAYER_SET_MEDIA_FILE_NOT_EXISTS_ERROR)
                    return Unit
                }
                try {
                    // The finally block below covers this cast and the launch, so a failure in
                    // either still resets showingState.
                    val options = third as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.s
                    val onClose = ad::onClose
                    val adRenderer = ad.c
                    val adIdentifier = ad.b.f
                    val activityRecorder = ad.d
                    val showCallback = AdShowCallback(8, ad, listener)
                    // These three static fields are assigned before the launch, so they are set
                    // when the launcher block runs.
                    VastActivity.j = adRenderer
                    VastActivity.h = onClose
                    VastActivity.k = activityRecorder
                    // The launcher runs as the withContext block on the main dispatcher, and the
                    // task suspends until it returns.
                    withContext(
                        Dispatchers.Main,
                        VastActivityLauncher(vastAd, options, showCallback, context, adIdentifier, null)
                    )
                } finally {
                    // Cleared on normal return, exception or cancellation alike.
                    showingState.value = false
                }
                Unit
            }
            5 -> {
                val view = second as View
                val collector = receiver as FlowCollector<Boolean>
                // One Rect is reused for every tick. A tick reports true only when isShown holds
                // and getGlobalVisibleRect returns true.
                val rect = Rect(0, 0, 0, 0)
                // Emits the view's visibility every 500 ms until cancelled
                while (true) {
                    collector.emit(view.isShown && view.getGlobalVisibleRect(rect))
                    delay(500L)
                }
            }
            6 -> {
                val view = first as View
                val producer = receiver as ProducerScope<Boolean>
                // The task finishes when this flow completes. Each element goes to s together with
                // the view, producer and tracker.
                val flow = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.w.x(
                    FlowSupport.fromBlock(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.v(view, null, 0))
                )
                val tracker = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.t
                FlowSupport.collectEach(
                    flow,
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.s(view, producer, tracker, null)
                )
                Unit
            }
            7 -> {
                val bridge = third as MraidBridge
                // The second slot must hold an l0. Any other result type fails the cast before
                // anything is emitted.
                val command = (second as com.moloco.sdk.internal.l0).a
                    as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.x
                // The JavaScript completion call runs only after emit returns. JSONObject.quote
                // turns command.a into an escaped, double-quoted string literal.
                bridge.commands.emit(command)
                bridge.evaluateJavascript("mraidbridge.nativeCallComplete(" + JSONObject.quote(command.a) + ")")
                Unit
            }
            8 -> {
                val renderer = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.d
                // Passes the second and third slots together with the renderer's own c and j
                // fields.
                renderer.b.a(
                    second as String,
                    third as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model.a,
                    renderer.c,
                    renderer.j
                )
                Unit
            }
            9 -> {
                // Collection lasts until the flow ends. Any exception is logged under the
                // TemplateWebView tag, and the task still returns Unit.
                try {
                    val renderer = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.g
                    renderer.a_3.d.collect(
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p0(
                            renderer,
                            second as PlaylistController,
                            third as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.a,
                            1
                        )
                    )
                } catch (e: Exception) {
                    MolocoLogger.info("TemplateWebView", "Error collecting playlist item displaying events", e)
                }
                Unit
            }
            10 -> {
                // Kinds 10, 11 and 12 share one pattern: each installs a gesture handler through
                // d.k. They differ only in the PointerGestureAction kind (4, 5 or 6) and the
                // values it captures.
                val scope = receiver as PointerInputScope
                val companion = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g
                val onClick = second as Function0<*>
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.d.k(
                    scope,
                    PointerGestureAction(4, companion, onClick)
                )
                Unit
            }
            11 -> {
                val scope = receiver as PointerInputScope
                val onClick = first as Function0<*>
                val dec = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.d.k(
                    scope,
                    PointerGestureAction(5, onClick, dec)
                )
                Unit
            }
            12 -> {
                val scope = receiver as PointerInputScope
                val onClick = first as Function0<*>
                val linear = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.e
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.freeze.d.k(
                    scope,
                    PointerGestureAction(6, onClick, linear)
                )
                Unit
            }
            13 -> {
                // The tracker and both flags are reset before waiting for pointer events, so no
                // gesture state carries over from an earlier run.
                val state = first as TouchGestureState
                state.tracker.reset()
                state.isPressed = false
                state.isDragging = false
                val scope = second as PointerInputScope
                val handler = third as Function2<*, *, *>
                scope.awaitPointerEventScope(
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.touch.c(state, handler, null)
                )
                Unit
            }
            14 -> {
                // Rebuilds the task as kind 13. The receiver scope moves into the second slot and
                // the handler into the third. coroutineScope then waits for that task and any
                // children it starts.
                coroutineScope(AdRenderSuspendTask(first as TouchGestureState, receiver as PointerInputScope, second as Function2<*, *, *>, 13))
                Unit
            }
            else -> {
                // A null ad returns null at once. If processing throws, the original ad is
                // returned unchanged. markupId is null when any link in the owner chain is null.
                val ad = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r0? ?: return null
                val owner = third as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.c1
                try {
                    val processor = owner.c
                    val markupId = owner.b?.d?.b
                    processor.d(ad, markupId) as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.r0
                } catch (e: Exception) {
                    ad
                }
            }
        }
    }
}

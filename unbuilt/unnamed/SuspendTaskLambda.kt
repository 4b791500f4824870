/*
 * Bundles many small suspendable tasks into one two-argument function class, where switchId picks
 * which task runs when the body executes. Each instance carries two captured values, slot and
 * payload, and each branch of invokeSuspend casts them to the types its task expects. A call to
 * invoke first goes through create, which builds a fresh instance for the given completion, and
 * then runs invokeSuspend on that copy with Unit. For some ids, create puts the first argument
 * into the copy's slot, so those branches read their input from slot rather than from a captured
 * value. Most branches return Unit; a few return a computed value such as a Boolean, a Bitmap or a
 * decoded String.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.Settings
import android.util.Base64
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ilrd.IlrdEventsRepository
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.fullscreen.FullscreenWebviewActivity
import java.io.ByteArrayInputStream
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope

class SuspendTaskLambda(
    slot: Any?, val payload: Any?,
    completion: sz0?, val switchId: Int,
) : d76(2, completion), (Any?, Any?) -> Any? {

    /**
     * Mutable so that create can overwrite it after building a copy; for ids outside create's slot
     * group it keeps the value given at construction.
     */
    var slot: Any? = slot

    /**
     * Leaves slot null; create uses this form only for the ids whose slot it fills in right after
     * construction.
     */
    constructor(payload: Any?, completion: sz0?, switchId: Int) : this(null, payload, completion, switchId)

    /**
     * Each call yields a new instance bound to completion, so runs never share slot. Ids in the
     * listed group take value as slot; other ids from 0 to 28 copy slot and ignore value; any id
     * above 28 or below 0 becomes 29, which invokeSuspend handles in its else branch.
     */
    override fun create(value: Any?, completion: sz0): sz0 {
        return when (switchId) {
            // these variants receive the coroutine's argument in slot
            2, 6, 7, 8, 9, 10, 16, 21, 24, 27, 28 -> {
                val lambda = SuspendTaskLambda(payload, completion, switchId)
                lambda.slot = value
                lambda
            }
            in 0..28 -> SuspendTaskLambda(slot, payload, completion, switchId)
            else -> SuspendTaskLambda(slot, payload, completion, 29)
        }
    }

    /**
     * The second argument must be the completion, or the cast fails; invokeSuspend then gets Unit,
     * so no earlier result is passed in.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as sz0) as SuspendTaskLambda).invokeSuspend(Unit)

    /**
     * Branches that do not return explicitly fall through to the Unit at the end of the method.
     */
    override fun invokeSuspend(result: Any?): Any? {
        when (switchId) {
            0 -> {
                val holder = slot as CollectorHolder
                holder.collector.onCollected(payload as Collected)
            }
            1 -> {
                val cont = payload as sf0<Any?>
                // The Callable runs synchronously, and any Throwable it raises is turned into a
                // failed Result for the continuation instead of escaping this method.
                try {
                    val value = (slot as Callable<*>).call()
                    cont.resumeWith(Result.success(value))
                } catch (e: Throwable) {
                    cont.resumeWith(Result.failure(e))
                }
            }
            2 -> {
                val slotA = slot as ValueHolder
                val sh = payload as ValueHolder
                // False unless slot is a ValueSinkHolder; otherwise true when its version is not
                // above payload's, e.g. versions 3 and 5 give true, while 5 and 3 give false.
                return if (slotA !is ValueSinkHolder) false else slotA.version <= sh.version
            }
            3 -> {
                val file = payload as File
                try {
                    // When the global setting is absent, the branch returns at once and writes
                    // nothing.
                    val dfpUrl = Settings.Global.getString((slot as Context).contentResolver, "bmsdk_dfp")
                    if (dfpUrl == null) {
                        return Unit
                    }
                    Log.d("Debugger", "Debug config found, restart the app to apply")
                    // The parent directory is created before the write; mkdirs is skipped when the
                    // file has no parent.
                    file.parentFile?.mkdirs()
                    d52.c(file, dfpUrl)
                } catch (e: Throwable) {
                    // Any Throwable from the lookup or the write is logged as a warning and never
                    // propagates.
                    Log.w("Debugger", e)
                }
            }
            4 -> {
                // The callback gets the Uri first, and only then is this source removed from the
                // registry and the registry notified of the change.
                val node = slot as SourceHolder
                val ld = node.owner as ListenerHolder
                (ld.callback as (Uri) -> Unit).invoke(payload as Uri)
                // Removing from a CopyOnWriteArrayList does not disturb iterations already in
                // progress over the same list.
                val reg = ld.registry as ListenerRegistry
                (reg.sources as CopyOnWriteArrayList<Any?>).remove(node)
                reg.onSourcesChanged()
            }
            5 -> {
                // Forwards the source and Uri to the owner's handler; unlike id 4 it leaves the
                // source registered.
                val src = slot as SourceHolder
                (src.owner as UriHandler).handle(src, payload as Uri)
            }
            6 -> {
                val scope = slot as CoroutineScope
                val action = payload as () -> Any?
                val coroutineContext = scope.coroutineContext
                try {
                    // register the interruption state before running the blocking action
                    val state = hd6()
                    state.f = oz0.L(oz0.E(coroutineContext), true, state)
                    val stateUpdater = hd6.g
                    // Loops again only when the compare-and-set fails; a state of 0, 2 or 3 goes
                    // on to run the action.
                    while (true) {
                        val current = stateUpdater.get(state)
                        if (current != 0) {
                            if (current != 2 && current != 3) {
                                hd6.m(current)
                                throw NullPointerException()
                            }
                        } else if (!stateUpdater.compareAndSet(state, current, 0)) {
                            continue
                        }
                        try {
                            // The action's value is returned straight from invokeSuspend, and the
                            // finally calls state.l() whether the action returns or throws.
                            return action.invoke()
                        } finally {
                            state.l()
                        }
                    }
                } catch (e: InterruptedException) {
                    // The InterruptedException is kept as the cause, so its stack trace stays
                    // reachable from the cancellation.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }
            7 -> {
                // Slot holds the change set supplied through create, which is passed to the
                // function in payload.
                val changeSet = slot as ChangeSet
                (payload as (ChangeSet) -> Unit).invoke(changeSet)
            }
            8 -> {
                val scope = slot as CoroutineScope
                val impl = payload as LifecycleCoroutineScopeImpl
                val lifecycle = impl.a
                // At or above INITIALIZED, impl is handed to lifecycle.a; otherwise the element
                // stored under rf5.k in the scope's context, if present, gets cancel(null).
                if (lifecycle.b().compareTo(ed3.INITIALIZED) >= 0) {
                    lifecycle.a(impl)
                } else {
                    (scope.coroutineContext[rf5.k] as o63?)?.cancel(null)
                }
            }
            9 -> {
                throw NullPointerException()
            }
            10 -> {
                // Key names are copied out as strings so they can be compared with the expected
                // names.
                val changeSet = (slot as ChangeSet).asMap()
                val keys = ArrayList<String>()
                for (key in changeSet.keys) keys.add(key.name)

                val expected = payload as Set<*>
                // When the expected set is the zp5.a instance, the result is always true;
                // otherwise true only if some expected name is among the changed keys.
                if (expected !== zp5.a) {
                    // For example, expected names a and b with changed keys named b and c give
                    // true; an empty expected set gives false.
                    return expected.any { it in keys }
                }
                return true
            }
            11 -> {
                // A null current state value drops payload without any call.
                val holder = slot as FlowHolder
                (holder.state.value as ValueSink?)?.accept(payload)
            }
            // Ids 12 and 13 reach the callback through a ResultHolder, while 14 and 15 take it
            // from slot directly; error and success otherwise route the same way.
            12 -> {
                ((slot as ResultHolder).callback as ResultCallback).onError(payload as ErrorValue)
            }
            13 -> {
                ((slot as ResultHolder).callback as ResultCallback).onSuccess(payload)
            }
            14 -> {
                (slot as ResultCallback).onError(payload as ErrorValue)
            }
            15 -> {
                (slot as ResultCallback).onSuccess(payload)
            }
            16 -> {
                // Reset and release are guarded separately, so a failing reset still lets release
                // run, and no error leaves this branch.
                val mp = payload as MediaPlayer
                try { mp.reset() } catch(e: Throwable) {}
                try { mp.release() } catch(e: Throwable) {}
            }
            17 -> {
                // The result stays null when slot is null, when el7.A(file) is false, when the
                // file is empty, or when decoding throws.
                val file = slot as File?
                var bitmap: Bitmap? = null
                if (file != null) {
                    val options = payload as BitmapFactory.Options
                    if (el7.A(file) && file.length() > 0L) {
                        try {
                            bitmap = BitmapFactory.decodeFile(file.path, options)
                        } catch (e: Throwable) {
                        }
                    }
                }
                return bitmap
            }
            18 -> {
                var result: Any? = null
                val key = slot as String
                val iterator = com.moloco.sdk.acm.services.b.c.iterator()
                // With no entries the branch returns Unit; with a non-null first entry it calls
                // os3.e() and returns null.
                if (!iterator.hasNext()) {
                    result = Unit
                } else {
                    if (iterator.next() == null) {
                        com.moloco.sdk.acm.services.b.a
                        com.moloco.sdk.acm.services.b.f(key)
                        throw NullPointerException()
                    }
                    os3.e()
                }
                return result
            }
            19 -> {
                val registry = slot as fd3
                registry.a(payload as IlrdEventsRepository)
            }
            20 -> {
                val local = slot as IlrdEventsRepository
                // Unlike most branches, this one returns the call's result, computed from the
                // repository's field h and the key in payload.
                return com.moloco.sdk.internal.ilrd.i(local.h, payload as String)
            }
            21 -> {
                val event = slot as com.moloco.sdk.internal.ilrd.k
                // After logging, the repository's a_3, an empty context, p01.DEFAULT and an iq0
                // built from repository and event are handed to a08.A.
                MolocoLogger.info("IlrdService", "Revenue event: $event")
                val holder = payload as RevenueHolder
                val repo = holder.repository as IlrdEventsRepository
                a08.A(repo.a_3, EmptyCoroutineContext, p01.DEFAULT, iq0(repo, event, null))
            }
            22 -> {
                // Success wraps the parsed c0 model as l0; an s24 becomes k0 through ortb.b of its
                // field a, and any other Exception becomes k0 through ortb.a.
                val response: com.moloco.sdk.internal.m0 = try {
                    val holder = slot as com.moloco.sdk.internal.ortb.d
                    val payloadStr = payload as String
                    val decoded = com.moloco.sdk.internal.ortb.f.a(
                        holder.a.a(
                            payloadStr,
                            com.moloco.sdk.internal.ortb.model.c0.Companion.serializer(),
                        ) as com.moloco.sdk.internal.ortb.model.c0
                    )
                    com.moloco.sdk.internal.l0(decoded)
                } catch (e: s24) {
                    com.moloco.sdk.internal.k0(com.moloco.sdk.internal.ortb.b(e.a))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    com.moloco.sdk.internal.k0(com.moloco.sdk.internal.ortb.a(e))
                }
                return response
            }
            23 -> {
                MolocoLogger.debug(
                    "Base64GzippedBidProcessor",
                    "Starting bid response pre-process with base64 decode and gunzip",
                )
                // The result is null whenever base64 decoding or gunzip fails, so a plain or
                // uncompressed body comes back as null, not as the input text.
                val encoded = payload as String
                var decodedStr: String? = null
                try {
                    // Flag 0 is Base64.DEFAULT.
                    val decodedBytes = Base64.decode(encoded, 0)
                    MolocoLogger.debug(
                        "Base64GzippedBidProcessor",
                        "Base64 decoded bidresponse: $decodedBytes",
                    )
                    val bais = ByteArrayInputStream(decodedBytes)
                    // The stream's internal buffer and the read buffer below are both 2048 bytes.
                    val gzip = GZIPInputStream(bais, 2048)
                    val sb = StringBuilder()
                    val buffer = ByteArray(2048)
                    try {
                        while (true) {
                            val count = gzip.read(buffer)
                            if (count == -1) {
                                break
                            }
                            sb.append(String(buffer, 0, count, Charsets.UTF_8))
                        }
                        // Set only after the stream is read to its end; an error partway leaves
                        // decodedStr null and drops any text already read.
                        decodedStr = sb.toString()
                    } catch (e: Exception) {
                        MolocoLogger.warn(
                            "Base64GzippedBidProcessor",
                            "Failed to unzip bidresponse, perhaps a non-gzipped response",
                        )
                    } finally {
                        // Both streams are closed whether or not reading succeeded.
                        bais.close()
                        gzip.close()
                    }
                } catch (e: Exception) {
                    MolocoLogger.warn(
                        "Base64GzippedBidProcessor",
                        "Failed to base64 decode bidresponse, perhpas a non-base64 encoded response",
                    )
                }
                MolocoLogger.debug(
                    "Base64GzippedBidProcessor",
                    "Processed bidresponse: $decodedStr",
                )
                return decodedStr
            }
            24 -> {
                val scope = slot as CoroutineScope
                val holder = payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g
                // a08.B is called twice on the scope, with f built using 0 and then 1, before the
                // view is created.
                a08.B(scope, null, null, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.f(holder, null, 0), 3)
                a08.B(scope, null, null, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.f(holder, null, 1), 3)
                // The view is built from holder.g and holder.i, passed to the watermark, and only
                // then set as the ad view.
                val view = com.moloco.sdk.acm.db.a.a(holder.g, holder.i)
                (holder.getWatermark() as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.b).b(view)
                holder.setAdView(view)
            }
            25 -> {
                val jobs = slot as List<*>
                // Every element of the list gets cancel(null) before the close steps run.
                for (item in jobs) {
                    val job = item as o63
                    job.cancel(null)
                }
                MolocoLogger.info("TemplateFullscreenAd", "Calling close()")
                FullscreenWebviewActivity.c
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.w.k()
                val handler = Handler(Looper.getMainLooper())
                val holder = payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l
                // The runnable built from holder is posted to the main looper with a 1000 ms delay
                // instead of running at once.
                handler.postDelayed(com.appsflyer.a(holder, 13), 1000L)
            }
            26 -> {
                val holder = slot as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.o
                val file = (payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a).a.b
                val stats: com.moloco.sdk.internal.utils.c? = try {
                    // Uses the file's directory, or the file path itself when it has no parent;
                    // any StatFs error leaves the level null.
                    val statDir = file.parent ?: file.absolutePath
                    val statFs = StatFs(statDir)
                    com.moloco.sdk.internal.utils.c(
                        statFs.availableBytes,
                        statFs.totalBytes,
                    )
                } catch (e: Exception) {
                    null
                }
                // level of used storage space
                holder.l = stats?.let { st ->
                    val pct: Int? = if (st.b > 0) ((st.b - st.a) * 100L / st.b).toInt() else null
                    pct?.let {
                        // Below 50 is low, 50 to 74 is medium, 75 and above is high, so 70 maps to
                        // medium.
                        if (it < 50) "low" else if (it < 75) "medium" else "high"
                    }
                }
            }
            27 -> {
                val holder = payload as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.p_2
                val event = slot as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d
                // b.g reports true and b.b reports false through a, a.a calls c, and a c instance
                // passes its own a; b.h returns with no listener call.
                if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.g) {
                    (holder.adShowListener as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.r?)?.a(true)
                    return Unit
                } else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.h) {
                    return Unit
                }

                if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.b) {
                    (holder.adShowListener as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.r?)?.a(false)
                    return Unit
                }

                if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a.a) {
                    (holder.adShowListener as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.r?)?.c()
                    return Unit
                }

                if (event is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c) {
                    (holder.adShowListener as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.r?)?.a(event.a)
                    return Unit
                }

                // Events b.e, b.a, b.c, b.f and b.d fall through to Unit with no call; any other
                // event calls aj7.b() and returns null.
                if (event != com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.e &&
                    event != com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.a &&
                    event != com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.c &&
                    event != com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.f &&
                    event != com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b.d
                ) {
                    aj7.b()
                    return null
                }
            }
            28 -> {
                // The event's a goes to h on the service taken from the request in payload.
                val event = slot as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0
                ((payload as ServiceRequest).service as com.moloco.sdk.acm.services.d).h(event.a)
            }
            else -> {
                // Reached for id 29, which create assigns to every id outside 0 to 28.
                val builder = (slot as com.moloco.sdk.acm.services.d).b as
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.g
                // The javascript: prefix marks payload as script text to run in the page rather
                // than as an address to load.
                builder.loadUrl("javascript:${payload as String}")
            }
        }
        // Shared result for branches that only cause side effects.
        return Unit
    }
}

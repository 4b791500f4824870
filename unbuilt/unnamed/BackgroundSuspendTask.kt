/*
 * Holds twenty-four unrelated coroutine bodies in one suspend-lambda class, and the integer
 * dispatcher picks which one runs against the captured block object. A launcher calls invoke with
 * a receiver and a continuation. invoke copies the task through create, which keeps block and
 * dispatcher, and then runs invokeSuspend on the copy with Unit. Each branch first checks the
 * resume value and then acts on block. The work includes running a Callable, trimming a journal
 * disk cache, cleaning download directories, detaching view-request observers, installing a crash
 * handler, parsing a token expiry, starting subscriptions and setting up ad-phase controllers. No
 * branch suspends, so each one finishes in a single invokeSuspend call.
 */
package unnamed

import android.util.Base64
import coil.request.ViewTargetRequestDelegate
import coil.target.GenericViewTarget
import com.moloco.sdk.acm.services.ApplicationLifecycleObserver
import com.moloco.sdk.internal.MolocoLogger
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shared suspend body; [dispatcher] selects which task runs on the captured [block].
 */
public class BackgroundSuspendTask(
    @JvmField val block: Any?,
    completion: TaskContinuation?,
    @JvmField val dispatcher: Int,
) : SuspendLambdaBase(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Builds a fresh task that carries the same block and dispatcher. The value argument is
     * ignored, and each cast only checks block against the type its branch expects. Any dispatcher
     * above 22 falls into else and is stored as 23, so a task with dispatcher 30 produces a copy
     * with dispatcher 23.
     */
    override fun create(value: Any?, completion: TaskContinuation?): TaskContinuation {
        return when (dispatcher) {
            0 -> BackgroundSuspendTask(block as Callable<*>?, completion, 0)
            1 -> BackgroundSuspendTask(block as JournalDiskCache?, completion, 1)
            2 -> BackgroundSuspendTask(block as DownloadTask?, completion, 2)
            3 -> BackgroundSuspendTask(block as DownloadManager?, completion, 3)
            4 -> BackgroundSuspendTask(block as PendingDownload?, completion, 4)
            5 -> BackgroundSuspendTask(block as DownloadTask?, completion, 5)
            6 -> BackgroundSuspendTask(block as File?, completion, 6)
            7 -> BackgroundSuspendTask(block as ChannelScope?, completion, 7)
            8 -> BackgroundSuspendTask(block as ViewRequestManager?, completion, 8)
            9 -> BackgroundSuspendTask(block as com.moloco.sdk.acm.eventprocessing.i?, completion, 9)
            10 -> BackgroundSuspendTask(block as ApplicationLifecycleObserver?, completion, 10)
            11 -> BackgroundSuspendTask(block as com.moloco.sdk.acm.eventprocessing.d?, completion, 11)
            12 -> BackgroundSuspendTask(block as String?, completion, 12)
            13 -> BackgroundSuspendTask(block as com.moloco.sdk.internal.error.crash.b?, completion, 13)
            14 -> BackgroundSuspendTask(block as StateHolder?, completion, 14)
            15 -> BackgroundSuspendTask(block as com.moloco.sdk.internal.services.init.InitDataPreferences?, completion, 15)
            16 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k0?, completion, 16
            )
            17 -> BackgroundSuspendTask(block as com.moloco.sdk.internal.k0?, completion, 17)
            18 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g?,
                completion, 18
            )
            19 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k?,
                completion, 19
            )
            20 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b?,
                completion, 20
            )
            21 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.e?,
                completion, 21
            )
            22 -> BackgroundSuspendTask(
                block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.f0?,
                completion, 22
            )
            else -> BackgroundSuspendTask(block as AdPhaseControllerImpl?, completion, 23)
        }
    }

    /**
     * Follows the two-argument lambda contract. p1 is the receiver: a channel scope for 7, a flow
     * collector for 17 and a coroutine scope otherwise. p2 is the continuation. p1 is cast but
     * never reaches the copy, because create ignores it. The copy's invokeSuspend result is
     * returned directly, and anything it throws propagates.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (dispatcher) {
            7 -> (create(p1 as ChannelScope?, p2 as TaskContinuation?) as BackgroundSuspendTask).invokeSuspend(Unit)
            17 -> (create(p1 as FlowCollector<Any?>?, p2 as TaskContinuation?) as BackgroundSuspendTask).invokeSuspend(Unit)
            else -> (create(p1 as CoroutineScope?, p2 as TaskContinuation?) as BackgroundSuspendTask).invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (dispatcher) {
            0 -> {
                // Every branch starts with this check on the resume value before it touches block.
                ResultChecks.throwOnFailure(result)
                // The callable's own return value becomes the coroutine result, and any exception
                // from call propagates out of invokeSuspend.
                return (block as Callable<*>).call()
            }
            1 -> {
                ResultChecks.throwOnFailure(result)
                val cache = block as JournalDiskCache
                // Locking on the cache instance serializes this cleanup with any other code that
                // synchronizes on the same object.
                synchronized(cache) {
                    // A cache that is not yet initialized, or is already closed, is left untouched
                    // and the branch returns Unit.
                    if (!cache.initialized || cache.closed) {
                        return Unit
                    }
                    try {
                        cache.trimToSize()
                    } catch (e: IOException) {
                        // A failed trim is recorded instead of thrown, so the journal step below
                        // still runs.
                        cache.trimFailed = true
                    }
                    try {
                        // Rebuild the journal once enough operations have piled up.
                        if (cache.operationCount >= 2000) {
                            // The threshold is inclusive: 2000 pending operations trigger a
                            // rebuild, and 1999 do not.
                            cache.rebuildJournal()
                        }
                    } catch (e: IOException) {
                        cache.rebuildFailed = true
                        // After a failed rebuild, rebuildFailed is set and the journal writer is
                        // replaced with one wrapping a DiscardingSink.
                        cache.journalWriter = BufferedSinkImpl(DiscardingSink())
                    }
                }
                return Unit
            }
            2 -> {
                ResultChecks.throwOnFailure(result)
                // Removes the finished task from the registry's active list, then refreshes the
                // registry. CopyOnWriteArrayList.remove does nothing if the task is already gone,
                // so a repeat run only triggers another refresh.
                val task = block as DownloadTask
                val owner = task.owner as DownloadOwner
                val registry = owner.registry as TaskRegistry
                (registry.activeTasks as CopyOnWriteArrayList<Any?>).remove(task)
                registry.refresh()
                return Unit
            }
            3 -> {
                ResultChecks.throwOnFailure(result)
                // The same counter instance is passed to both the filter lambda and the log
                // message lambda below.
                val counter = IntCounter(0)
                val manager = block as DownloadManager
                val directory = manager.directory as File?
                val filter = CountingLambda(counter, 7)
                // When the directory is null or not an existing directory, nothing is listed or
                // deleted, but the log call still runs.
                if (directory != null && FileUtils.isExistingDirectory(directory)) {
                    try {
                        // listFiles returns null when the directory cannot be read; that case and
                        // null entries are skipped.
                        val files = directory.listFiles()
                        if (files != null) {
                            for (file in files) {
                                // Only entries that the filter accepts are deleted, each one
                                // recursively.
                                if (file != null && (filter.invoke(file) as Boolean)) {
                                    FileUtils.deleteRecursively(file)
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Cleanup failures are ignored.
                    }
                }
                (manager.logger as DownloadLogger).log("DownloadManager", MessageLambda(counter, 0))
                return Unit
            }
            4 -> {
                ResultChecks.throwOnFailure(result)
                val download = block as PendingDownload
                // Hands the pending download to its own listener.
                download.listener.onEvent(download)
                return Unit
            }
            5 -> {
                ResultChecks.throwOnFailure(result)
                // The owner must implement DownloadCallback, or the cast throws before the
                // callback runs.
                val task = block as DownloadTask
                (task.owner as DownloadCallback).onTaskFinished(task)
                return Unit
            }
            6 -> {
                ResultChecks.throwOnFailure(result)
                // Deletes the captured file or directory tree.
                FileUtils.deleteRecursively(block as File)
                return Unit
            }
            7 -> {
                ResultChecks.throwOnFailure(result)
                // Returns the captured channel scope as the result and does no other work.
                return block as ChannelScope
            }
            8 -> {
                ResultChecks.throwOnFailure(result)
                val manager = block as ViewRequestManager
                // If a delegate is attached, its target (when present) and the delegate itself are
                // removed as lifecycle observers. currentDelegate is cleared in both cases, so a
                // second run finds null and skips the detach.
                val delegate: ViewTargetRequestDelegate? = manager.currentDelegate
                if (delegate != null) {
                    val lifecycle: AppLifecycle = delegate.d
                    delegate.e.cancel(null)
                    val target: GenericViewTarget? = delegate.c
                    if (target != null) {
                        lifecycle.removeObserver(target)
                    }
                    lifecycle.removeObserver(delegate)
                }
                manager.currentDelegate = null
                return Unit
            }
            9 -> {
                ResultChecks.throwOnFailure(result)
                ((block as com.moloco.sdk.acm.eventprocessing.i).a as com.moloco.sdk.acm.eventprocessing.c).a()
                return Unit
            }
            10 -> {
                ResultChecks.throwOnFailure(result)
                (block as ApplicationLifecycleObserver).a.a()
                return Unit
            }
            11 -> {
                ResultChecks.throwOnFailure(result)
                val starter = block as com.moloco.sdk.acm.eventprocessing.d
                // The compareAndSet makes registration one-shot. Only the run that flips the flag
                // from false to true logs and adds the observer, so repeated or concurrent starts
                // never register it twice.
                if ((starter.c as AtomicBoolean).compareAndSet(false, true)) {
                    com.moloco.sdk.acm.services.b.c(
                        "ApplicationLifecycleObserver",
                        "Start observing application lifecycle events"
                    )
                    (starter.a_3 as AppLifecycle).addObserver(starter.b_3 as ApplicationLifecycleObserver)
                }
                return Unit
            }
            12 -> {
                ResultChecks.throwOnFailure(result)
                // Reads the "exp" claim from the token's payload segment.
                val tokenResult: com.moloco.sdk.internal.m0 = try {
                    // Takes the text after the first ':' and then its second '.'-separated
                    // segment, so "k:h.p.s" yields "p" before decoding. Flag 0 is Base64.DEFAULT.
                    // A missing ':' or '.' throws an index exception, which the catch handles.
                    val bytes = Base64.decode((block as String).split(':')[1].split(".")[1], 0)
                    val payload = bytes.decodeToString()
                    // getLong throws when exp is absent or not numeric, and that case also lands
                    // in the catch.
                    val exp = JSONObject(payload).getLong("exp")
                    com.moloco.sdk.internal.l0(com.moloco.sdk.internal.bidtoken.BidTokenClaims(exp))
                } catch (e: Exception) {
                    // Every failure, whether from the split indexing, Base64, the JSON or the
                    // claim, is returned as a value holding the exception text and -1. None of
                    // them is rethrown.
                    com.moloco.sdk.internal.k0(com.moloco.sdk.internal.ParseError(e.toString(), -1))
                }
                return tokenResult
            }
            13 -> {
                ResultChecks.throwOnFailure(result)
                val reporter = block as com.moloco.sdk.internal.error.crash.b
                // The previous default handler is stored before the replacement is installed. A
                // non-null stored value skips this step, so repeated runs don't wrap the handler
                // twice.
                if (reporter.c == null) {
                    reporter.c = Thread.getDefaultUncaughtExceptionHandler()
                    Thread.setDefaultUncaughtExceptionHandler(com.moloco.sdk.internal.error.crash.a(reporter))
                }
                return Unit
            }
            14 -> {
                ResultChecks.throwOnFailure(result)
                val service = block as StateHolder
                // Walks each subscription in the lazily computed list and branches on the type of
                // its current state value.
                for (subscription in (service.data as LazyValue).value as List<com.moloco.sdk.internal.ilrd.l>) {
                    val value = subscription.state.value as com.moloco.sdk.internal.ilrd.p_2
                    // A state of type m is logged as a failed subscription, and the loop moves on.
                    if (value is com.moloco.sdk.internal.ilrd.m) {
                        MolocoLogger.warn(
                            "IlrdService",
                            "Failed to subscribe to " + subscription.a() + " ILRD: " + value.a
                        )
                        continue
                    }
                    if (value is com.moloco.sdk.internal.ilrd.o) {
                        // For an o state, b() is called once. Any error from it is logged, and
                        // only a non-failure outcome records the subscription and launches its
                        // event flow in the service scope.
                        val outcome = subscription.b()
                        val error = ResultValues.exceptionOrNull(outcome)
                        if (error != null) {
                            MolocoLogger.warn(
                                "IlrdService",
                                "Failed to subscribe to " + subscription.a() + " ILRD: " + error
                            )
                        }
                        if (outcome !is ResultFailure) {
                            (service.subscribed as MutableSet<Any?>).add(subscription)
                            val events = subscription.c()
                            val action = SuspendAction(service, null, 21)
                            FlowUtils.launchIn(FlowTransform(events, action, 2), service.scope as TaskCoroutineScope)
                        }
                        continue
                    }
                    // An n state needs no work, and any other state type reaches the
                    // no-branch-matched call.
                    if (value !is com.moloco.sdk.internal.ilrd.n) {
                        WhenChecks.noBranchMatched()
                        return null
                    }
                }
                return Unit
            }
            15 -> {
                ResultChecks.throwOnFailure(result)
                (block as com.moloco.sdk.internal.services.init.InitDataPreferences).preferences.edit().clear().commit()
                return Unit
            }
            16 -> {
                ResultChecks.throwOnFailure(result)
                val ad = block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k0
                val creativeType = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q0.a(ad.c.a)
                // The resolved creative type is cached on the ad and also returned as the
                // coroutine result.
                ad.g = creativeType
                MolocoLogger.debug("AggregatedFullscreenAd", "Native ad resolved creativeType: $creativeType")
                return creativeType
            }
            17 -> {
                ResultChecks.throwOnFailure(result)
                return Unit
            }
            18 -> {
                ResultChecks.throwOnFailure(result)
                val companion =
                    block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g
                val tracker = companion.j
                val urls = tracker.data as ArrayList<*>?
                if (urls != null) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.x.g(
                        tracker.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1,
                        urls, null, 14
                    )
                    tracker.data = null
                }
                companion.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c.a)
                return Unit
            }
            19 -> {
                ResultChecks.throwOnFailure(result)
                // Same flow as the previous branch, but the companion is reached through the
                // captured object's a field.
                val companion =
                    (block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k).a
                val tracker = companion.j
                val urls = tracker.data as ArrayList<*>?
                if (urls != null) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.x.g(
                        tracker.receiver as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1,
                        urls, null, 14
                    )
                    tracker.data = null
                }
                companion.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c.a)
                return Unit
            }
            20 -> {
                ResultChecks.throwOnFailure(result)
                val dec = block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b
                val tracker = dec.e
                val urls = tracker.c as List<*>?
                if (urls != null) {
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.x.g(
                        tracker.f as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.m1,
                        urls, null, 14
                    )
                    tracker.c = null
                }
                val event =
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.a.DisplayStarted
                Coroutines.launch(
                    dec.c, null, null,
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.e(
                        dec, event, null, 3
                    ),
                    3
                )
                return Unit
            }
            21 -> {
                ResultChecks.throwOnFailure(result)
                (block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.e)
                    .c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.b.c)
                return Unit
            }
            22 -> {
                ResultChecks.throwOnFailure(result)
                (block as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.f0).a
                    .c(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.b.c)
                return Unit
            }
            else -> {
                // Ad phase setup runs for dispatcher 23, which is also where create sends every
                // dispatcher above 22.
                ResultChecks.throwOnFailure(result)
                val controller = block as AdPhaseControllerImpl
                val adControllers = controller.adControllers
                val state = controller.phaseState
                val adParts = controller.phase().params.adParts
                // A phase without ad parts is reported as an error, and no controllers are
                // created.
                if (adParts.isEmpty()) {
                    controller.onError(AdPhaseError("AdPhase does not contain any ads part"))
                } else if (state.isReady()) {
                    // A phase that is already ready only notifies the listener, and only when
                    // tryNotify(true) returns true.
                    if (state.tryNotify(true)) {
                        controller.listener.onPhaseReady(controller)
                    }
                } else if (state.tryStartLoading()) {
                    // Each ad part gets a controller built with an AdPartHandler constructor
                    // reference, and extra parts below use SecondaryPartHandler.
                    adControllers.addAll(
                        controller.createControllers(
                            adParts,
                            FunctionRef(
                                0, controller, AdPartHandler::class.java, "<init>",
                                "<init>(Lio/bidmachine/rendering/internal/controller/AdPhaseControllerImpl;)V", 0,
                                4
                            )
                        )
                    )
                    // If the controller list is still empty after adding, the phase errors, and
                    // secondary controllers and section bindings are skipped.
                    if (adControllers.isEmpty()) {
                        controller.onError(AdPhaseError("No supported ads found for the given parameters"))
                    } else {
                        controller.secondaryControllers.addAll(
                            controller.createControllers(
                                controller.phase().params.extraParts,
                                FunctionRef(
                                    0, controller, SecondaryPartHandler::class.java, "<init>",
                                    "<init>(Lio/bidmachine/rendering/internal/controller/AdPhaseControllerImpl;)V",
                                    0, 5
                                )
                            )
                        )
                        val sections = controller.phase().params.sections as Iterable<PartDescriptor>
                        // The list is presized from the sections' size when that size is known,
                        // and to 10 otherwise.
                        val bindings = ArrayList<PartBinding>(CollectionUtils.sizeOrDefault(sections, 10))
                        for (descriptor in sections) {
                            // Each section descriptor is paired with the part resolved from its
                            // key, and section order is kept.
                            bindings.add(PartBinding(descriptor, controller.resolvePart(descriptor.key)))
                        }
                        controller.sectionEntries.addAll(bindings)
                    }
                }
                return Unit
            }
        }
    }
}

/*
 * Bundles many small suspend bodies into one class: the integer kind picks which body
 * invokeSuspend runs, and captured holds the object that body works on. Callers go through invoke,
 * which calls create to build a fresh instance of the same kind with the same captured object,
 * then starts that copy with invokeSuspend(Unit). Most bodies are resumable state machines: label
 * 0 starts the work, a suspending call first stores the next label and returns
 * COROUTINE_SUSPENDED, and a later resume re-enters invokeSuspend and branches on label to finish.
 * The bodies range from collecting flows and completing a CoroutineWorker's future to filling a
 * byte buffer, draining two metric collections, polling for network and running blocks on the main
 * dispatcher.
 */
package unnamed

import androidx.work.CoroutineWorker
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import java.io.EOFException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import org.xmlpull.v1.XmlPullParser

/**
 * Acts as a two-argument function (scope or collector, then continuation), so it can be passed
 * wherever a suspend lambda of that shape is expected. Each constructor passes arity 2 to super
 * except the (i, completion, i1) one, which passes its first argument through.
 */
class ResumableTask : BaseSuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Fixed at construction and copied into every instance create builds, so a task never changes
     * body. A value outside 0..28 falls through to the body at the end of invokeSuspend, and
     * create turns such a value into kind 29.
     */
    val kind: Int
    /**
     * Read back with a cast to the type each kind expects. Kind 7 overwrites it with its live
     * iterator before each suspension, so a resume continues the same walk. Kind 13 gets the
     * collector passed to create, and kind 7 starts with nothing.
     */
    var captured: Any? = null
    /**
     * Resume point: 0 before the first run, set to 1 (or 2 in kind 7) just before a suspending
     * call. On entry, a value outside the states a body expects makes that body report an illegal
     * state and return null. Kind 6 uses this field as a byte limit instead.
     */
    var label: Int = 0

    // Kind 6 keeps the number of bytes to buffer in label.
    constructor(pump: StreamPump, limit: Int, completion: Continuation2?) : super(2, completion) {
        kind = 6
        captured = pump
        // With label taken by the limit, kind 6 has no resume state, and its body runs to the end
        // without suspending.
        label = limit
    }

    /**
     * Builds a task with nothing captured. Note the order: arity first, kind last. create uses it
     * with arity 2 for kinds 7 and 13.
     */
    constructor(i: Int, completion: Continuation2?, i1: Int) : super(i, completion) {
        kind = i1
    }

    /**
     * Used for every kind whose body needs one captured object. The arity is always 2.
     */
    constructor(obj: Any?, completion: Continuation2?, i: Int) : super(2, completion) {
        kind = i
        captured = obj
    }

    /**
     * Returns a new task of the same kind, so each invoke starts at label 0 with its own state
     * instead of reusing this instance. captured is re-cast to the kind's type, so an object of
     * the wrong type fails here with ClassCastException. Only kind 13 keeps obj, the collector
     * that invoke passes in. The other kinds ignore obj.
     */
    override fun create(obj: Any?, completion: Continuation2?): Continuation2 {
        when (kind) {
            0 -> return ResumableTask(captured as FlowOwner, completion, 0)
            1 -> return ResumableTask(captured as RequestSource, completion, 1)
            2 -> return ResumableTask(captured as CoroutineWorker, completion, 2)
            3 -> return ResumableTask(captured as ValueFlow, completion, 3)
            4 -> return ResumableTask(captured as PreferencesHolder, completion, 4)
            5 -> return ResumableTask(captured as RepositoryHolder, completion, 5)
            // Passes label on as the limit, so the copy fills the buffer up to the same size.
            6 -> return ResumableTask(captured as StreamPump, label, completion)
            7 -> {
                val taskVar7 = ResumableTask(2, completion, 7)
                return taskVar7
            }
            8 -> return ResumableTask(captured as com.moloco.sdk.acm.d, completion, 8)
            9 -> return ResumableTask(captured as com.moloco.sdk.acm.h, completion, 9)
            10 -> return ResumableTask(captured as InitResponse, completion, 10)
            11 -> return ResumableTask(captured as com.moloco.sdk.internal.services.ConnectivityService, completion, 11)
            12 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.o, completion, 12)
            13 -> {
                val taskVar13 = ResumableTask(2, completion, 13)
                taskVar13.captured = obj
                return taskVar13
            }
            14 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.c, completion, 14)
            15 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.g, completion, 15)
            16 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c, completion, 16)
            17 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c, completion, 17)
            18 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c, completion, 18)
            19 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c, completion, 19)
            20 -> {
                return ResumableTask(captured as RendererHost, completion, 20)
            }
            21 -> return ResumableTask(captured as XmlPullParser, completion, 21)
            22 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n, completion, 22)
            23 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g, completion, 23)
            24 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k, completion, 24)
            25 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b, completion, 25)
            26 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.e, completion, 26)
            27 -> return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.y, completion, 27)
            28 -> return ResumableTask(captured as Function0<*>, completion, 28)
        }
        // Reached for kind 29 and for any kind not listed above.
        return ResumableTask(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.s1, completion, 29)
    }

    /**
     * Creates a fresh copy through create and runs its first step with Unit. The copy's return
     * value is either a result or COROUTINE_SUSPENDED.
     */
    override fun invoke(scope: Any?, completion: Any?): Any? {
        when (kind) {
            // Only kind 13 gets a FlowCollector as its first argument. Every other kind gets a
            // CoroutineScope.
            13 -> {
                val cVar13 = create(scope as FlowCollector<Any?>, completion as Continuation2) as ResumableTask
                return cVar13.invokeSuspend(Unit)
            }
            // These kinds never finish normally, so the call always reports suspension.
            22, 24, 29 -> {
                val cVar22_24_29 = create(scope as CoroutineScope, completion as Continuation2) as ResumableTask
                // Only the return value is replaced. An exception thrown by the first step still
                // reaches the caller.
                cVar22_24_29.invokeSuspend(Unit)
                return CoroutineSingletons.COROUTINE_SUSPENDED
            }
            else -> {
                val cVar2 = create(scope as CoroutineScope, completion as Continuation2) as ResumableTask
                return cVar2.invokeSuspend(Unit)
            }
        }
    }

    /**
     * Runs or resumes the body chosen by kind. obj is Unit on the first call and the suspended
     * callee's result on a resume. Most paths pass obj to ResultChecks.throwOnFailure before using
     * it. Returning COROUTINE_SUSPENDED means the body is parked and will be re-entered with label
     * already advanced.
     */
    override fun invokeSuspend(obj: Any?): Any? {
        // Each suspending call's result is compared against this sentinel. A match means the
        // callee parked, so the body must return at once without running its later steps.
        val n1 = CoroutineSingletons.COROUTINE_SUSPENDED
        when (kind) {
            // Merges a producer flow built from an OwnerCallback over the owner with a FlowBlock
            // around OwnerSuspendBlock, collects the result into an OwnerCollector, and returns
            // Unit once collection ends.
            0 -> {
                val owner = captured as FlowOwner
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val produced = FlowFactories.fromProducer(OwnerCallback(owner, 7))
                    val ownerBlock = OwnerSuspendBlock(owner, null, 1)
                    val capacity = BufferDefaults.capacity
                    val flowBlock = FlowBlock(ownerBlock, null, 2)
                    val merged = MergedChannelFlow(flowBlock, produced, EmptyCoroutineContext, -2, OverflowPolicy.SUSPEND)
                    val collector = OwnerCollector(owner, 0)
                    // Set before collect, so that if collect suspends, the resume takes the label
                    // 1 branch, which only checks obj and returns Unit.
                    label = 1
                    if (merged.collect(collector, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Calls request(1) on the captured RequestSource and returns its result unchanged. A
            // resume returns obj, so callers get the same value either way.
            1 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val source = captured as RequestSource
                    label = 1
                    val requested = source.request(1, this)
                    if (requested == n1) {
                        return n1
                    }
                    return requested
                }
            }
            // Runs doWork and reports the outcome on the worker's future. A result is set as the
            // value. A failure, whether doWork throws it directly or it comes back on resume, is
            // set as the future's exception instead of propagating. So once it finishes, this body
            // always returns Unit.
            2 -> {
                val worker = captured as CoroutineWorker
                var result: Any? = null
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    // The failure check sits inside try here, so a doWork that failed while
                    // suspended still completes the future, with an exception.
                    try {
                        ResultChecks.throwOnFailure(obj)
                        result = obj
                    } catch (failure: Throwable) {
                        worker.`getFuture$work_runtime_ktx_release`().setException(failure)
                        return Unit
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    try {
                        label = 1
                        result = worker.doWork(this)
                        if (result == n1) {
                            return n1
                        }
                    } catch (failure: Throwable) {
                        worker.`getFuture$work_runtime_ktx_release`().setException(failure)
                        return Unit
                    }
                }
                // The cast is inside try as well. A doWork result that is not a WorkResult ends up
                // as an exception on the future.
                try {
                    val workResult = result as WorkResult
                    worker.`getFuture$work_runtime_ktx_release`().set(workResult)
                } catch (failure: Throwable) {
                    worker.`getFuture$work_runtime_ktx_release`().setException(failure)
                }
                return Unit
            }
            // Collects the captured flow only for its side effects: every value goes to
            // NoOpCollector, and the body returns Unit when the flow completes.
            3 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val flow = captured as ValueFlow
                    label = 1
                    val collect = flow.collect(NoOpCollector.instance, this)
                    // Any result other than the sentinel is first mapped to Unit, so only a real
                    // suspension causes the early return.
                    if ((if (collect != n1) Unit else collect) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Takes the first element of the holder's store data through FlowOps.firstOrNull. A
            // non-null snapshot yields snapshot.value(), and null yields DefaultValues.empty().
            4 -> {
                val found: Any?
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                    found = obj
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val data = (captured as PreferencesHolder).store.getData()
                    label = 1
                    found = FlowOps.firstOrNull(data, this)
                    if (found == n1) {
                        return n1
                    }
                }
                // Both the direct path and the resume path reach this point, so they share the
                // null fallback.
                val snapshot = found as StoredSnapshot?
                return if (snapshot != null) snapshot.value() else DefaultValues.empty()
            }
            // Calls repository.load and returns its result unchanged, whether it arrives at once
            // or on resume.
            5 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val repository = (captured as RepositoryHolder).repository
                    label = 1
                    val loaded = repository.load(this)
                    if (loaded == n1) {
                        return n1
                    }
                    return loaded
                }
            }
            // Fills the pump's buffer from its source until the buffer holds at least label bytes
            // or the source reaches its end. It never suspends and always returns Unit.
            6 -> {
                val pump = captured as StreamPump
                val source = pump.source
                val buffer = pump.buffer
                ResultChecks.throwOnFailure(obj)
                // Starts at 0, so the loop reads at least once unless the buffer is already at the
                // limit. A read result below 0 ends the loop.
                var longVar = 0L
                // Example: with label 8192 and 5000 bytes buffered, reads repeat until the size
                // reaches 8192 or a read gives -1. Each read is called with Long.MAX_VALUE rather
                // than the 3192-byte gap, so the buffer can end above the limit.
                while (buffer.size < label && longVar >= 0L) {
                    longVar = try {
                        source.read(buffer, Long.MAX_VALUE)
                    } catch (ignored: EOFException) {
                        -1L
                    }
                }
                // Only at end of input does it close the source, fire the signal and reset state
                // to PumpState(null). Stopping because the limit was reached leaves the source
                // open for a later run.
                if (longVar == -1L) {
                    source.close()
                    pump.signal.fire()
                    pump.state = PumpState(null)
                }
                return Unit
            }
            // Walks two shared collections in order. For each element of b.i it runs MetricsBlock
            // variant 4 on Dispatchers.IO. Then, for each element of b.j, it runs variant 3. Label
            // 1 marks a suspension in the first loop and label 2 one in the second.
            7 -> {
                val eventIterator: Iterator<*>
                // A resume from the second loop skips the first loop entirely and continues with
                // the saved iterator.
                if (label == 2) {
                    eventIterator = captured as Iterator<*>
                    ResultChecks.throwOnFailure(obj)
                } else {
                    val timerIterator: Iterator<*>
                    if (label == 0) {
                        ResultChecks.throwOnFailure(obj)
                        timerIterator = com.moloco.sdk.acm.b.i.iterator()
                    } else if (label == 1) {
                        timerIterator = captured as Iterator<*>
                        ResultChecks.throwOnFailure(obj)
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    while (timerIterator.hasNext()) {
                        val timer = timerIterator.next() as com.moloco.sdk.acm.h
                        val eventProcessorVar = com.moloco.sdk.acm.b.eventProcessor
                        // Saved before the call, so after a resume the next hasNext/next continues
                        // past the element that was just handled.
                        captured = timerIterator
                        label = 1
                        val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                        var recorded = ContextSwitch.runIn(Dispatchers.IO, MetricsBlock(timer, eventProcessorVar, null, 4), this)
                        // Any result other than the sentinel counts as done for this element.
                        if (recorded != CoroutineSingletons.COROUTINE_SUSPENDED) {
                            recorded = Unit
                        }
                        if (recorded == n1) {
                            return n1
                        }
                    }
                    eventIterator = com.moloco.sdk.acm.b.j.iterator()
                }
                while (eventIterator.hasNext()) {
                    val metricsEventVar = eventIterator.next() as com.moloco.sdk.acm.d
                    val eventProcessorVar2 = com.moloco.sdk.acm.b.eventProcessor
                    captured = eventIterator
                    label = 2
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    // Variant 3 takes the processor first and the element second, the reverse of
                    // the variant 4 call above.
                    var recorded = ContextSwitch.runIn(Dispatchers.IO, MetricsBlock(eventProcessorVar2, metricsEventVar, null, 3), this)
                    if (recorded != CoroutineSingletons.COROUTINE_SUSPENDED) {
                        recorded = Unit
                    }
                    if (recorded == n1) {
                        return n1
                    }
                }
                // The clears run only after both loops finish. An exception in either loop skips
                // them, so no element is removed, since iteration itself removes nothing.
                com.moloco.sdk.acm.b.i.clear()
                com.moloco.sdk.acm.b.j.clear()
                return Unit
            }
            // Runs MetricsBlock variant 3 on Dispatchers.IO for the single captured element, the
            // same step kind 7 applies to each element of its second collection.
            8 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val eventProcessorVar3 = com.moloco.sdk.acm.b.eventProcessor
                    val metricsEventVar2 = captured as com.moloco.sdk.acm.d
                    label = 1
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val d4 = ContextSwitch.runIn(Dispatchers.IO, MetricsBlock(eventProcessorVar3, metricsEventVar2, null, 3), this)
                    if ((if (d4 != n1) Unit else d4) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Runs MetricsBlock variant 4 on Dispatchers.IO for the single captured element, the
            // same step kind 7 applies to each element of its first collection.
            9 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val eventProcessorVar4 = com.moloco.sdk.acm.b.eventProcessor
                    val timer = captured as com.moloco.sdk.acm.h
                    label = 1
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val d5 = ContextSwitch.runIn(Dispatchers.IO, MetricsBlock(timer, eventProcessorVar4, null, 4), this)
                    if ((if (d5 != n1) Unit else d5) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Logs a successful init, reads the response body as a ByteArray, and returns the
            // result of j2.q applied to those bytes.
            10 -> {
                val body: Any?
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                    body = obj
                } else {
                    ResultChecks.throwOnFailure(obj)
                    MolocoLogger.info("InitApi", "Successful Init")
                    val requester = (captured as InitResponse).call()
                    val bodyType = ByteArray::class.java
                    val kotlinType = ReflectionFactory.kotlinClass(bodyType)
                    // If building the reflected type throws, null is used, and BodyTypeInfo
                    // carries only the Kotlin class.
                    val reflectedType = try {
                        ReflectionFactory.typeOf(bodyType)
                    } catch (ignored: Throwable) {
                        null
                    }
                    val typeInfo = BodyTypeInfo(kotlinType, reflectedType)
                    label = 1
                    body = requester.readBody(typeInfo, this)
                    if (body == n1) {
                        return n1
                    }
                }
                // A resume with anything other than a ByteArray fails here with
                // ClassCastException.
                return com.moloco.sdk.j2.q(body as ByteArray)
            }
            // Polls network availability and returns true as soon as it is available. This body
            // has no path that returns false: it returns true, the sentinel, or null for a bad
            // label.
            11 -> {
                val service = captured as com.moloco.sdk.internal.services.ConnectivityService
                // Labels 0 and 1 share the loop, so a resume after a delay simply checks the
                // network again.
                if (label == 0 || label == 1) {
                    ResultChecks.throwOnFailure(obj)
                    do {
                        if (service.isNetworkAvailable()) {
                            return true
                        }
                        MolocoLogger.info("ConnectivityServiceImpl", "waiting because of no network connection")
                        label = 1
                    } while (Delays.delay(100L, this) != n1)
                    return n1
                }
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Calls i on the captured object's c field with a string and an id read from its a
            // field, and false as the third argument. The result is returned unchanged, at once or
            // on resume.
            12 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val vastHolderVar = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.o
                    val adApiVar = vastHolderVar.c
                    val api = vastHolderVar.a
                    val str = api.a
                    val mtid = api.d.b
                    // A null id is replaced with "UNKNOWN_MTID", so the call never receives null
                    // for this argument.
                    val str2 = if (mtid == null) "UNKNOWN_MTID" else mtid
                    label = 1
                    val loaded = adApiVar.i(str, str2, false, this)
                    if (loaded == n1) {
                        return n1
                    }
                    return loaded
                }
            }
            // Emits a single null into the collector handed to invoke, then returns Unit once emit
            // completes.
            13 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val collector = captured as FlowCollector<Any?>
                    label = 1
                    if (collector.emit(null, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Combines the e and i flows of the captured object's d field through an f0 combiner
            // (variant 1), then returns the first combined value that ConditionBlock variant 10
            // accepts.
            14 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val mraidBridgeVar = (captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.c).d
                    val first = mraidBridgeVar.e
                    val second = mraidBridgeVar.i
                    val combiner = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.f0(3, null, 1)
                    val combined = CombinedFlow(first, second, combiner, 1)
                    val condition = ConditionBlock(2, null, 10)
                    label = 1
                    val matched = FlowOps.firstMatching(combined, condition, this)
                    if (matched == n1) {
                        return n1
                    }
                    return matched
                }
            }
            // Same steps as kind 14, but on the c field of another captured type, with combiner
            // variant 2 and condition variant 12.
            15 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val renderer = (captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.g).c
                    val first = renderer.f
                    val second = renderer.j
                    val combiner = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.f0(3, null, 2)
                    val combined = CombinedFlow(first, second, combiner, 1)
                    val condition = ConditionBlock(2, null, 12)
                    label = 1
                    val matched = FlowOps.firstMatching(combined, condition, this)
                    if (matched == n1) {
                        return n1
                    }
                    return matched
                }
            }
            // All four kinds share this body: emit Unit into the captured object's c flow, waiting
            // while emit suspends, then return Unit.
            16, 17, 18, 19 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val sharedFlowVar = (captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.c).c
                    label = 1
                    if (sharedFlowVar.emit(Unit, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Maps VastActivity.d_3 through a renderer e block bound to the RendererHost, waits in
            // FlowOps.awaitMatching until ConditionBlock variant 13 is met, then returns Unit
            // without the matched value.
            20 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val events = VastActivity.d_3
                    val transform = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.e(captured as RendererHost, null, 2)
                    val transformed = TransformingFlow(events, transform, 2)
                    val condition = ConditionBlock(2, null, 13)
                    label = 1
                    if (FlowOps.awaitMatching(transformed, condition, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Passes the parser to k1.C and returns whatever it produces, at once or on resume.
            21 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        return obj
                    } else {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val xmlPullParser = captured as XmlPullParser
                    label = 1
                    val parsed = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.k1.C(xmlPullParser, this)
                    if (parsed == n1) {
                        return n1
                    }
                    return parsed
                }
            }
            // Collects the flow returned by g.l() with an e collector. If that collection ever
            // ends, NothingValueException is thrown, so this body has no normal result.
            22 -> {
                val nVar = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    // At label 0, obj goes to ResumeHelpers.prepareRef rather than the failure
                    // check, and the resulting ref is handed to the collector.
                    val ref = ResumeHelpers.prepareRef(obj)
                    val flow = nVar.g.l()
                    val collector = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.e(ref, nVar, 0)
                    label = 1
                    if (flow.collect(collector, this) == n1) {
                        return n1
                    }
                }
                throw NothingValueException(0)
            }
            // Runs RendererBlock variant 18 over the captured object on the main dispatcher, and
            // returns Unit after that block completes.
            23 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val mainDispatcher = MainDispatcherHolder.dispatcher
                    val block = RendererBlock(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.g, null, 18)
                    label = 1
                    if (ContextSwitch.runIn(mainDispatcher, block, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // At label 0 it starts collecting the p flow of the captured object's a field and
            // returns the sentinel whatever collect returns. A resume at label 1 throws
            // NothingValueException after the failure check.
            24 -> {
                if (label != 0) {
                    if (label == 1) {
                        ResultChecks.throwOnFailure(obj)
                        throw NothingValueException(0)
                    }
                    Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val kVar = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k
                    val flowVar3 = kVar.a.p
                    val collector = com.moloco.sdk.internal.publisher.s0(kVar, 6)
                    label = 1
                    flowVar3.collect(collector, this)
                    return n1
                }
            }
            // Runs RendererBlock variant 20 over the captured object on the main dispatcher, and
            // returns Unit after that block completes.
            25 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val mainDispatcher = MainDispatcherHolder.dispatcher
                    val block = RendererBlock(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec.b, null, 20)
                    label = 1
                    if (ContextSwitch.runIn(mainDispatcher, block, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Runs RendererBlock variant 21 over the captured object on the main dispatcher, and
            // returns Unit after that block completes.
            26 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val mainDispatcher = MainDispatcherHolder.dispatcher
                    val block = RendererBlock(captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.e, null, 21)
                    label = 1
                    if (ContextSwitch.runIn(mainDispatcher, block, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Collects the captured object's a flow into an s0 collector (variant 7) and returns
            // Unit when that flow completes.
            27 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val yVar27 = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.y
                    val flowVar5 = yVar27.a
                    val collector = com.moloco.sdk.internal.publisher.s0(yVar27, 7)
                    label = 1
                    if (flowVar5.collect(collector, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
            // Wraps the captured Function0 in RunBlockLambda and runs it on the main dispatcher.
            // Any value it yields is dropped, and the body returns Unit.
            28 -> {
                if (label != 0) {
                    if (label != 1) {
                        Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                        return null
                    }
                    ResultChecks.throwOnFailure(obj)
                } else {
                    ResultChecks.throwOnFailure(obj)
                    val defaultDispatcher = DispatcherRegistry.defaultDispatcher
                    val mainDispatcher = MainDispatcherHolder.dispatcher
                    val block = com.moloco.sdk.internal.scheduling.RunBlockLambda(captured as Function0<*>, null, 1)
                    label = 1
                    if (ContextSwitch.runIn(mainDispatcher, block, this) == n1) {
                        return n1
                    }
                }
                return Unit
            }
        }
        // Body for kind 29 and any unlisted kind: it collects a state flow into an s0 collector
        // (variant 8) and, like kind 22, throws NothingValueException if collection ever ends.
        if (label != 0) {
            if (label != 1) {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(obj)
        } else {
            ResultChecks.throwOnFailure(obj)
            val s1Var29 = captured as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.s1
            // Casts the s1 object's a field to the ad n type, failing with ClassCastException if
            // it is of another type, then takes that object's e_2 state.
            val state = (s1Var29.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.n).e_2
            val collector = com.moloco.sdk.internal.publisher.s0(s1Var29, 8)
            label = 1
            if (state.flow.collect(collector, this) == n1) {
                return n1
            }
        }
        throw NothingValueException(0)
    }
}

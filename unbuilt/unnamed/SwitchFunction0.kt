/*
 * Packs many unrelated zero-argument actions into one Function0. The selector picks a branch, and
 * receiver and argument are cast to whatever that branch expects. The branches build log strings,
 * fill device and geo builders, finish or release ad controllers, resume a continuation, measure
 * text width and open preference or data store files. Branches without an explicit return fall
 * through to the final return of Unit.
 */
package unnamed

import android.graphics.PointF
import android.location.Location
import android.text.Layout
import android.text.TextPaint
import android.view.View
import android.webkit.ConsoleMessage
import com.explorestack.protobuf.adcom.Context
import io.bidmachine.DeviceInfo
import io.bidmachine.TargetingParams
import io.bidmachine.protobuf.sdk.Device
import java.io.File
import java.lang.ref.WeakReference
import java.text.BreakIterator
import java.util.Objects
import java.util.PriorityQueue
import kotlin.Pair
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SwitchFunction0(val selector: Int, val receiver: Any?, val argument: Any?) :   Lambda<Any?>(0),
        Function0<Any?> {
    /**
     * Fixes the selector to 14. The owner parameter is not stored.
     */
    constructor(receiver: StateValue<*>, argument: StateValue<*>, owner: StateOwner) : this(14, receiver, argument)

    override fun invoke(): Any? {
        when(this.selector) {
            0 -> return "${(this.receiver as CollectorHolder).action.actionValue}." +
                    " Collected cache params: ${DensityUtil.describe(this.argument as Collected)}"



            // Returns true when the state holds true. Otherwise the condition lambda decides, so
            // it runs only when the state is false.
            1 -> return ((this.receiver as StateValue<*>).value as Boolean)
                .let {
                    if (!it && !((this.argument as ConditionLambda).invoke() as Boolean)) {
                        false
                    } else {
                        true
                    }
                }

            // Sets ifv on the device builder only for a non-null, non-blank string. Any other
            // value leaves the builder unchanged.
            2 -> ((this.receiver as io.bidmachine.o).n.a as String?)?.let {
                    val k = this.argument as Device.Builder
                    if (!TextChecks.isBlank(it))
                        k.setIfv(it)
                }

            3 -> (this.receiver as Context.Device.Builder).let {
                    it.setIfa(AdvertisingIdProvider.getAdvertisingId(this.argument as android.content.Context))
                    // Lmt is false whenever advertising data is missing or its limit flag is not
                    // true.
                    it.setLmt(if(AdvertisingIdProvider.advertisingData?.isLimitAdTrackingEnabled == true) true else false)
                }

            // The carrier code and carrier name are each copied only when present and not blank.
            4 -> (this.argument as Context.Device.Builder).let { k ->
                (this.receiver as DeviceInfo).let {
                    it.getPhoneMCCMNC()?.let {
                        if (!TextChecks.isBlank(it))
                            k.setMccmnc(it)
                    }
                    it.getPhoneCarrier()?.let {
                        if (!TextChecks.isBlank(it))
                            k.setCarrier(it)
                    }
                }
            }

            // For example, error message "timeout" with argument "a.png" gives "Download failed
            // (timeout): a.png". A null argument appends "null".
            5 -> return "Download failed (${(this.receiver as FailedResult).error.message}):" + " " + (this.argument as String?)

            // Release happens before the state is read. The state value must hold a Boolean, or
            // the cast throws.
            6 -> {
                (this.receiver as Releasable).release()
                return (this.argument as StateValue<*>).value as Boolean
            }

            // Widest of the ten longest line-break segments of the text.
            7 -> (this.receiver as CharSequence).let { text ->
                val k = this.argument as TextPaint
                val wordIterator =
                    BreakIterator.getLineInstance(k.textLocale)
                wordIterator.setText(CharSequenceCharacterIterator(text, text.length))
                // The queue holds at most ten segments. Once full, its head is polled and replaced
                // only when the new segment is longer in characters.
                val priorityQueue = PriorityQueue<Pair<Int, Int>>(10, SwitchComparator(13))
                var a = 0
                var nextPosition = wordIterator.next()
                // -1 is BreakIterator.DONE, the end of the text.
                while (nextPosition != -1) {
                    if (priorityQueue.size < 10) {
                        priorityQueue.add(Pair(a, nextPosition))
                    } else {
                        priorityQueue.peek()?.let {
                            if (it.second - it.first < nextPosition - a) {
                                priorityQueue.poll()
                                priorityQueue.add(Pair(a, nextPosition))
                            }
                        }
                    }
                    // a keeps the previous boundary, so each pair spans one segment. For example,
                    // boundaries 6 and 12 give (0,6) then (6,12).
                    a = nextPosition
                    nextPosition = wordIterator.next()
                }
                // Empty text yields no segments and a width of 0.
                var b = 0.0f
                priorityQueue.forEach {
                    // The most characters need not mean the most pixels, so every queued segment
                    // is measured and the maximum is kept.
                    b = maxOf(b, Layout.getDesiredWidth(text, it.first, it.second, k))
                }
                return b;

            }

            8 -> (this.receiver as TreeNode).let {
                val k = this.argument as NodeInput
                // Only the first handler slot is consulted. When it is null, the node handles the
                // input itself.
                val handler = it.handlers[0] as NodeHandler?
                if (handler == null) it.handleInput(k) else handler.handle(k)
            }


            9 -> return "Hold media file ${(this.receiver as File).name}, holder: ${this.argument}"

            10 -> return (this.argument as PointF).let { k: PointF ->
                "SimulateClick: distribution=${(this.receiver as ClickDistribution)}, normalized=" +
                        "(${k.x}, ${k.y})"
            }

            11 ->return (this.receiver as String?).let {
                val k = this.argument as ConsoleMessage
                (if (it.isNullOrEmpty()) {
                    ""
                } else " at $it").let { suffix -> "${k.message()}$suffix:${k.lineNumber()}" }
            }

            // The file name is the holder's name plus .preferences_pb, for example
            // settings.preferences_pb.
            12 ->return (this.receiver as android.content.Context).let {
                k: android.content.Context -> FileHelper.dataStoreFile(
                    k,
                    "${(this.argument as PreferencesHolder).name}.preferences_pb"
                )
            }

            // Passes each of the first size entries of values to the sink. The loop is bounded by
            // size, not by the array length, so slots beyond size are skipped.
            13 -> (this.receiver as IdentitySetArray<*>)
                .let {
                    val k = this.argument as ObjectSink
                    var g: Int
                    var m = 0
                    while (m < it.size) {
                        val b = it.values
                        g = m + 1
                        k.accept(b[m] as Any)
                        m = g
                    }

                }

            14 ->{
                val k = this.receiver as StateValue<*>
                val key: ValueState<*> = this.argument as StateValue<*>
                // Calls the action from the first state with a fresh MutableScope and the second
                // state's current value. The secondary constructor selects this branch.
                return (k.value as ActionState).action.invoke(MutableScope(), key.value)
            }

            15 ->{
                return (this.receiver as android.content.Context).let {
                // Mode 0 is Context.MODE_PRIVATE.
                k: android.content.Context -> k.getSharedPreferences(this.argument as String?, 0)
            }
            }

            16 -> {
                val k = this.receiver as ContinuationUtils<View?>
                // Resumes the continuation successfully with the view, which may be null.
                k.resumeWith(Result.success(this.argument as View?))
            }

            17-> (this.receiver as PublishProducer)
                .invoke(this.argument as onRequest)

            // The controller is finished before it is logged, removed from the holder's list and
            // destroyed.
            18 -> (this.receiver as AdPhaseController)
                .let { controller ->
                    controller.finish(true)
                    (this.argument as AdPhaseHolder)
                        .let { k ->
                            AdLogger.log(k.tag,
                                "removeAndDestroyAdPhaseController (%s)",
                                false, controller)
                            k.controllers.remove(controller)
                            k.destroy(controller)
                        }
                }

            19 -> (this.receiver as AdPhaseHolder)
                .let{
                    // The controller is read through a weak reference. If it is gone, only the
                    // timeout callback runs. Otherwise it is failed with a timeout error and
                    // released first.
                    k -> (k.controllerHolder.reference.get() as AdController?)
                        ?.let{
                            it.fail(ErrorValue("Ad loading timeout after display"))
                            AdController.release(it)
                        }
                    (this.argument as TimeoutCallback).invoke()
                }

            20 -> (this.receiver as ContextHolder)
                .let {
                    // The context's controller is always finished. The removal task is posted to
                    // the main thread only while the holder's controller is still reachable.
                    k -> k.controller.finish(true)
                    ((this.argument as AdPhaseHolder)
                        .controllerHolder.reference.get() as AdController?)
                        ?.let {
                            AdLogger.log(it.tag,
                                "removePlaceholder (%s)",
                                false, k)
                            MainThread.post(SwitchTask(k, 0))
                        }
                }

            21 -> return (this.receiver as String?)
                .let {
                    "target - $it, lockVisibility - ${(this.argument as VisibilityLock).value}"
                }

            // Detaches the view if it is still referenced, then always invokes the callback.
            22 -> (this.receiver as WeakReference<*>)
                .let {
                    (it.get() as View?)?.let { view -> ViewUtils.detach(view) }
                    (this.argument as ViewCallback).invoke()
                }

            23 -> return (this.receiver as AdPhaseController)
                .let {
                    // The session goes through requireNonNull, so a null session throws
                    // NullPointerException here. The state value must be a ScopeState.
                    AdPresenter(
                        it.source,
                        Objects.requireNonNull(it.session), (it.state.value) as ScopeState,
                        this.argument as AdSettings
                    )
                }

            24 -> (this.receiver as LocationProvider)
                .let { k ->
                    (k.invoke() as Location?)?.let { location ->
                        (this.argument as Context.Geo.Builder)
                        .also {
                            it.setLat(location.latitude.toFloat())
                            it.setLon(location.longitude.toFloat())
                            // The provider yielding no location leaves the builder untouched.
                            // Coordinates are narrowed to Float and accuracy is truncated, so 12.7
                            // m becomes 12.
                            it.setAccur(location.accuracy.toInt())
                            it.setLastfix(location.time)
                        }
                    }
                }

            else -> (this.argument as Context.Geo.Builder).let{
                // Any other selector, negatives included, copies city, zip and device coordinates
                // from the targeting data, each only when present.
                k -> (this.receiver as TargetingParams.Data).let {
                    it.city ?.let { city ->
                        k.setCity(city)
                    }
                    it.zip ?.let { zip ->
                        k.setZip(zip)
                    }
                    val deviceLocation = it.deviceLocation
                    if (deviceLocation != null) {
                        k.setLat(deviceLocation.latitude.toFloat())
                        k.setLon(deviceLocation.longitude.toFloat())
                    }
                }

            }
        }
        // Branches without an explicit return end here, so callers receive Unit.
        return Unit
    }
}

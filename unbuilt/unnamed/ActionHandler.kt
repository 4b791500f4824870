/*
 * Gathers many unrelated callback roles into one class: `type` decides what `primary` and
 * `secondary` hold and how each method casts them, so a method called on an instance built for
 * another role fails at its first cast. Ad action methods validate their input, log through
 * logEvent, launch a job on the AdController's main dispatcher and call their completion callback
 * without waiting for it. Those action instances chain: their primary is a type 12 handler holding
 * the application Context and the AdController. Other roles cover presenter lifecycle and clicks,
 * ad sessions, WebVTT parsing, a Room tag query, window insets, view bounds search, color
 * sampling, in-app review and task continuations.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.work.impl.WorkDatabase_Impl
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzalg
import com.google.android.gms.internal.firebase_auth_api.zzj
import com.google.android.gms.internal.firebase_auth_api.zzw
import com.google.android.gms.internal.firebase_auth_api.zzx
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaException
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.internal.zzbw
import io.bidmachine.DataRestrictionsImpl
import io.bidmachine.ExtraParamsManager
import io.bidmachine.InitializationParams
import io.bidmachine.NetworkRegistry
import io.bidmachine.SessionManager
import io.bidmachine.TargetingInfoImpl
import io.bidmachine.TargetingParams
import io.bidmachine.TrackEventType
import io.bidmachine.UserAgentManager
import io.bidmachine.protobuf.AdNetwork
import io.bidmachine.protobuf.InitResponse
import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.Locale

// One class serving several roles; `type` selects which role an instance plays.
class ActionHandler(@JvmField val type: Int, @JvmField val primary: Any?, @JvmField val secondary: Any?) :
    AdRequestListener, CueParser, InsetsListener, TrackingResultListener, ResultCallback, AdActionDelegate,
    ValueProvider, LifecycleListener, InitializationParams, Continuation<Any?, Any?>, ReviewManager {

    /**
     * Fills both fields from the type alone: type 4 gets the ByteReader and StyleSheetParser that
     * parse reads, and every other type gets a ReferenceArray with 16 empty slots and size 0 plus
     * a ReferenceQueue.
     */
    constructor(type: Int) : this(type, createPrimary(type), createSecondary(type))

    // Arguments arrive in (secondary, primary) order; the flag only selects this overload.
    constructor(type: Int, secondary: Any?, primary: Any?, marker: Boolean) : this(type, primary, secondary)

    /**
     * Type 10 is the shape the ad action methods expect: primary is a type 12 handler and
     * secondary is the source string that logEvent prints and openUrl and notifyOpenUrl pass on as
     * the ad source.
     */
    constructor(handler: ActionHandler, source: String) : this(10, handler, source)

    /**
     * Type 12 keeps the application context taken from the given context rather than the given
     * context itself, so a passed Activity is not retained by this field; the controller goes in
     * secondary, where action handlers and requestPermission read it.
     */
    constructor(controller: AdController?, context: Context) : this(12, context.applicationContext as Context, controller)

    /**
     * Type 13 is the role computeAverageColor needs; the sampling config goes in primary.
     */
    constructor(config: ColorSamplingConfig?, pixelReader: PixelReader) : this(13, config, pixelReader)

    /**
     * Type 16 wraps the params into a TargetingInfoImpl once, at construction, so getTargetingInfo
     * returns that same object on every call.
     */
    constructor(params: TargetingParams, restrictions: DataRestrictionsImpl?) :
        this(16, TargetingInfoImpl(params), restrictions)

    /**
     * Type 19 pairs the review client with a Handler on the main looper; launchReviewFlow hands
     * this handler to the result receiver it creates.
     */
    constructor(client: ReviewClient?) : this(19, client, Handler(Looper.getMainLooper()))

    /**
     * The caller picks the type; secondary holds a QueryAdapter built with 6 when the type is 7
     * and with 3 for any other type, while getTags reads primary as the database.
     */
    constructor(database: WorkDatabase_Impl?, type: Int) :
        this(type, database, if (type == 7) QueryAdapter(database, 6) else QueryAdapter(database, 3)) {
        if (type == 7) {
            StatementAdapter(database, 16)
        }
    }

    /**
     * Type 0 starts with a BoundFlags whose flags are 0; findViewInRange and isViewInRange
     * overwrite all of its fields on every use, so one instance is shared scratch and calls on it
     * must not overlap.
     */
    constructor(callback: BoundsCallback?) : this(0, callback, BoundFlags().apply { flags = 0 })

    /**
     * Type 2 keeps a Rect that onApplyInsets reuses as scratch for the per-side minimum, with the
     * frame whose children receive the insets in secondary.
     */
    constructor(frame: InsetsFrame?) : this(2, Rect(), frame)

    /**
     * Logs, then launches ElementCommandJob with command 0 in the controller's coroutine scope on
     * its main dispatcher, and calls onCompleted at once; the callback does not wait for the job,
     * so the caller cannot assume the change has already happened.
     */
    fun changeActivity(position: Int, action: EventAction, source: String, onCompleted: CompletionCallback) {
        logEvent(position, action, TextSupplier(source, 26))
        // This instance is type 10: primary is the type 12 handler, and that handler's secondary
        // is the AdController.
        val controller = (primary as ActionHandler).secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            ElementCommandJob(controller, source, null, 0), 2
        )
        onCompleted.invoke()
    }

    /**
     * The optional index is the first element of values run through intConverter; a null list, or
     * a null first element, gives a null index. IndexedElementJob gets the source and the index
     * with variant 0.
     */
    fun reportClick(position: Int, action: EventAction, source: String, values: List<*>?, onCompleted: CompletionCallback) {
        logEvent(position, action, TextSupplier(source, 22))
        val handler = primary as ActionHandler
        val first = if (values != null) CollectionHelpers.firstOrNull(values) else null
        val index = if (first != null) ValueParsers.intConverter.convert(first, null) as Int? else null
        val controller = handler.secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            IndexedElementJob(controller, source, null, index, 0), 2
        )
        onCompleted.invoke()
    }

    /**
     * Applies only non-blank text; null or blank is logged as an invalid value and still
     * completes. Example: "&promo !intro !default plain" adds promo if it is absent, removes
     * intro, keeps default, and ignores plain because it has neither prefix.
     */
    fun toggleStateGroups(position: Int, action: EventAction, source: String?, onCompleted: CompletionCallback) {
        val text = source?.toString()
        if (text != null && !TextHelpers.isBlank(text)) {
            logEvent(position, action, SourceMessage(text, 2))
            val handler = primary as ActionHandler
            val stateGroups = (handler.secondary as AdController).stateGroups.value as StateGroups
            // The whole batch runs while holding the lock of activeGroups, so any other block
            // synchronized on that same object cannot interleave with these edits.
            synchronized(stateGroups.activeGroups) {
                // The split pieces are trimmed and then filtered, so padded or empty pieces never
                // reach the prefix checks below.
                val parts = TextHelpers.splitByStrings(text, arrayOf(" "), 0, 6)
                val trimmed = ArrayList<String>(CollectionSizes.sizeOrDefault(parts, 10))
                for (part in parts) {
                    trimmed.add(TextHelpers.trim(part as String).toString())
                }
                val nonBlank = ArrayList<String>()
                for (part in trimmed) {
                    if (!TextHelpers.isBlank(part)) {
                        nonBlank.add(part)
                    }
                }
                // "&name" activates a group, "!name" deactivates it ("default" always stays).
                for (group in nonBlank) {
                    val activeGroups = stateGroups.activeGroups
                    if (StringMatchers.startsWith(group, "&", false)) {
                        val name = group.substring(1)
                        // Checking contains first keeps each name at most once, whatever kind of
                        // collection activeGroups is.
                        if (!activeGroups.contains(name)) {
                            activeGroups.add(name)
                        }
                        continue
                    }
                    if (StringMatchers.startsWith(group, "!", false)) {
                        val name = group.substring(1)
                        // The comparison uses the name after the "!" is removed, so "!default" is
                        // skipped while any other name is removed if present.
                        if (name != "default") {
                            activeGroups.remove(name)
                        }
                    }
                }
            }
            // Completion here is synchronous, because this method launches no job and finishes its
            // edits before returning.
            onCompleted.invoke()
            return
        }
        logInvalidValue(position, action, "state groups value")
        onCompleted.invoke()
    }

    /**
     * Returns 1 on every instance, whatever its type.
     */
    override fun cueReplacementBehavior() = 1

    /**
     * A missing or non-numeric value becomes Long.MIN_VALUE, so it fails the same negativity check
     * as a real negative number, while zero passes. Example: "1500" launches ScheduleJob with
     * 1500, and both "-1" and "abc" are logged as an invalid schedule time.
     */
    fun schedule(position: Int, action: EventAction, source: String, value: String?, onCompleted: CompletionCallback) {
        val millis = (if (value != null) ValueParsers.toLongOrNull(value) else null) ?: Long.MIN_VALUE
        if (millis < 0L) {
            logInvalidValue(position, action, "schedule time")
            onCompleted.invoke()
        } else {
            logEvent(position, action, ScheduleMessage(source, millis, 0))
            val controller = (primary as ActionHandler).secondary as AdController
            val adContext = controller.adContext
            CoroutineLauncher.launch(
                adContext.coroutineScope(), adContext.dispatchers.main(), null,
                ScheduleJob(controller, source, null, millis), 2
            )
            onCompleted.invoke()
        }
    }

    /**
     * The URL is the source text, or the first value's text when the source is null or blank. The
     * first ClickContext among values, if any, travels in the OpenUrlCallback. The delegate is
     * paused before the URL opens, and onCompleted runs without waiting for the open to finish.
     */
    fun openUrl(position: Int, action: EventAction, source: String?, values: List<*>?, onCompleted: CompletionCallback) {
        val url = resolveText(source, values)
        if (url == null || TextHelpers.isBlank(url)) {
            logInvalidValue(position, action, "open url")
            onCompleted.invoke()
        } else {
            logEvent(position, action, TextSupplier(url, 24))
            val handler = primary as ActionHandler
            val adSource = secondary as String
            val clickContext = firstInstance(values)
            val controller = handler.secondary as AdController
            val delegate = controller.delegate
            if (delegate != null) {
                delegate.onPause()
            }
            // The Context comes from the type 12 handler and the ad source is this instance's own
            // source string.
            UrlOpener.open(handler.primary as Context, url, OpenUrlCallback(controller, adSource, clickContext))
            onCompleted.invoke()
        }
    }

    /**
     * Launches ElementCommandJob with command 1; onSkipped runs right after the launch, not when
     * the skip takes effect.
     */
    fun skipAd(position: Int, action: EventAction, source: String, onSkipped: CompletionCallback) {
        logEvent(position, action, TextSupplier(source, 27))
        val controller = (primary as ActionHandler).secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            ElementCommandJob(controller, source, null, 1), 2
        )
        onSkipped.invoke()
    }

    /**
     * Both values are parsed as Long, and missing or non-numeric ones become Long.MIN_VALUE and
     * fail. The maximum must be at least 1, which also rules out dividing by zero, and the current
     * value at least 0. A current value above the maximum is not rejected, so the percentage can
     * exceed 100.
     */
    fun updateProgress(position: Int, action: EventAction, source: String, values: List<*>?, onCompleted: CompletionCallback) {
        if (values == null || values.size < 2) {
            logInvalidValue(position, action, "progress parameters")
            onCompleted.invoke()
        } else {
            val maxProgressMs = ValueParsers.toLongOrNull(values[0]) ?: Long.MIN_VALUE
            val currentProgressMs = ValueParsers.toLongOrNull(values[1]) ?: Long.MIN_VALUE
            if (maxProgressMs < 1L || currentProgressMs < 0L) {
                logInvalidValue(position, action, "maxProgressMs, currentProgressMs")
                onCompleted.invoke()
            } else {
                val controller = (primary as ActionHandler).secondary as AdController
                val adContext = controller.adContext
                // The percentage is computed in float: a current value of 7500 with a maximum of
                // 30000 gives 7500 * 100 / 30000 = 25.0, passed with both raw values to
                // ProgressJob.
                CoroutineLauncher.launch(
                    adContext.coroutineScope(), adContext.dispatchers.main(), null,
                    ProgressJob(
                        controller, source, null, maxProgressMs, currentProgressMs,
                        currentProgressMs * 100.0f / maxProgressMs
                    ), 2
                )
                onCompleted.invoke()
            }
        }
    }

    /**
     * Sends a request to the URL on UrlRequest's default executor and does not wait for any
     * result; onCompleted runs right after the task is submitted.
     */
    fun trackUrl(position: Int, action: EventAction, source: String?, onCompleted: CompletionCallback) {
        val url = source?.toString()
        if (url == null || TextHelpers.isBlank(url)) {
            logInvalidValue(position, action, "track url")
            onCompleted.invoke()
        } else {
            logEvent(position, action, SourceMessage(url, 3))
            val headers = HashMap<String, String>()
            val params = HashMap<String, String>()
            val app = NetworkConfig.app
            // The User-Agent header is added only when the network config has an app and the agent
            // it yields is non-empty; otherwise the request goes out without that header.
            val userAgent = if (app != null) UserAgentManager.getUserAgent(app.context) else null
            if (!TextUtils.isEmpty(userAgent)) {
                headers["User-Agent"] = userAgent!!
            }
            val request = UrlRequest(url, headers, params, null, null)
            val executor = UrlRequest.defaultExecutor
            // If the request already has both an executor and a task, that task is cancelled
            // before the new one is attached, so one UrlRequest carries at most one live task.
            val previousExecutor = request.executor
            val previousTask = request.task
            if (previousExecutor != null && previousTask != null) {
                (previousExecutor as PooledExecutor).cancel(previousTask, true)
            }
            request.task = null
            request.executor = executor
            val task = RequestTask(request)
            request.task = task
            // If the executor refuses the task, the throwable is routed into the request's fail
            // path instead of escaping to the action caller.
            try {
                executor.execute(task)
            } catch (e: Throwable) {
                request.fail(RequestError(e))
            }
            onCompleted.invoke()
        }
    }

    /**
     * Does no validation: a null value gives a TrackPayload with null text, which ValueElementJob
     * variant 4 receives along with the source.
     */
    fun sendTrack(position: Int, action: EventAction, source: String, value: String?, onCompleted: CompletionCallback) {
        logEvent(position, action, SourceMessage(source, 1))
        val handler = primary as ActionHandler
        val payload = TrackPayload(value?.toString(), null, null, 2)
        val controller = handler.secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            ValueElementJob(controller, source, null, payload, 4), 2
        )
        onCompleted.invoke()
    }

    /**
     * Same steps as reportClick, but IndexedElementJob gets variant 1; the index again comes from
     * the first of values, or null.
     */
    fun toggleStatesByList(position: Int, action: EventAction, source: String, values: List<*>?, onCompleted: CompletionCallback) {
        logEvent(position, action, TextSupplier(source, 18))
        val handler = primary as ActionHandler
        val first = if (values != null) CollectionHelpers.firstOrNull(values) else null
        val index = if (first != null) ValueParsers.intConverter.convert(first, null) as Int? else null
        val controller = handler.secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            IndexedElementJob(controller, source, null, index, 1), 2
        )
        onCompleted.invoke()
    }

    /**
     * Launches ElementCommandJob with command 2 and completes at once.
     */
    fun lockVisibility(position: Int, action: EventAction, source: String, onCompleted: CompletionCallback) {
        logEvent(position, action, TextSupplier(source, 28))
        val controller = (primary as ActionHandler).secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            ElementCommandJob(controller, source, null, 2), 2
        )
        onCompleted.invoke()
    }

    /**
     * Launches ElementCommandJob with command 3; onHidden is called right after the launch, before
     * the view is actually hidden.
     */
    fun hideView(position: Int, action: EventAction, source: String, onHidden: CompletionCallback) {
        logEvent(position, action, SourceMessage(source, 4))
        val controller = (primary as ActionHandler).secondary as AdController
        val adContext = controller.adContext
        CoroutineLauncher.launch(
            adContext.coroutineScope(), adContext.dispatchers.main(), null,
            ElementCommandJob(controller, source, null, 3), 2
        )
        onHidden.invoke()
    }

    /**
     * A null or blank value is rejected as invalid; otherwise the text as given is logged with the
     * source and passed to ValueElementJob variant 5.
     */
    fun setValue(position: Int, action: EventAction, source: String, value: String?, onCompleted: CompletionCallback) {
        val text = value?.toString()
        if (text == null || TextHelpers.isBlank(text)) {
            logInvalidValue(position, action, "value")
            onCompleted.invoke()
        } else {
            logEvent(position, action, SourceValueMessage(source, text, 1))
            val controller = (primary as ActionHandler).secondary as AdController
            val adContext = controller.adContext
            CoroutineLauncher.launch(
                adContext.coroutineScope(), adContext.dispatchers.main(), null,
                ValueElementJob(controller, source, null, text, 5), 2
            )
            onCompleted.invoke()
        }
    }

    /**
     * Posts a pause action for each Pausable among elements, overlay elements, widgets and the
     * root, each group with its own action code, then lets the delegate hide with the transition.
     * The posts run later on the main thread, so they may not have run when delegate.hide starts.
     * onCompleted goes to the delegate and is called directly only when there is no delegate.
     */
    fun hideAll(position: Int, action: EventAction, transition: Transition?, onCompleted: CompletionCallback) {
        logEvent(position, action, null)
        val controller = (primary as ActionHandler).secondary as AdController
        for (element in controller.elements) {
            val pausable = element as? Pausable
            if (pausable != null) {
                MainThread.post(ElementAction(pausable, 12))
            }
        }
        for (element in controller.overlayElements) {
            val pausable = element as? Pausable
            if (pausable != null) {
                MainThread.post(ElementAction(pausable, 13))
            }
        }
        for (widget in controller.widgets) {
            val pausable = widget as? Pausable
            if (pausable != null) {
                MainThread.post(ElementAction(pausable, 14))
            }
        }
        val rootElement = controller.rootElement()
        val pausableRoot = rootElement as? Pausable
        if (pausableRoot != null) {
            MainThread.post(ElementAction(pausableRoot, 15))
        }
        val delegate = controller.delegate
        if (delegate != null) {
            delegate.hide(transition, onCompleted)
        } else {
            onCompleted.invoke()
        }
    }

    /**
     * Walks children from fromIndex toward toIndex, excluding toIndex itself. A child matching
     * preferredFlags is returned at once; otherwise the last child seen that matches
     * acceptableFlags is returned, or null. A zero flag set skips that test. Example: fromIndex 0
     * and toIndex 5 visit 0 to 4; with preferred 0 and children 1 and 3 acceptable, 3 is returned.
     */
    fun findViewInRange(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val boundFlags = secondary as BoundFlags
        val callback = primary as BoundsCallback
        val parentStart = callback.parentStart()
        val parentEnd = callback.parentEnd()
        // The direction follows the sign of toIndex minus fromIndex: 5 down to 0 steps by -1 and
        // visits 5, 4, 3, 2, 1, while equal indexes visit nothing and return null.
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.layoutManager.childAt(index)
            val childStart = callback.childStart(child)
            val childEnd = callback.childEnd(child)
            // Parent bounds are read once, but all four values are rewritten on each pass, since
            // boundsMatch reads the shared BoundFlags and flags changes between the two tests.
            boundFlags.parentStart = parentStart
            boundFlags.parentEnd = parentEnd
            boundFlags.childStart = childStart
            boundFlags.childEnd = childEnd
            if (preferredFlags != 0) {
                boundFlags.flags = preferredFlags
                if (boundFlags.boundsMatch()) {
                    return child
                }
            }
            if (acceptableFlags != 0) {
                boundFlags.flags = acceptableFlags
                if (boundFlags.boundsMatch()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    /**
     * Returns each distinct tag for the work spec id and keeps a null tag as null. A null id binds
     * SQL NULL, which the = comparison never matches, so the list comes back empty.
     */
    fun getTags(id: String?): ArrayList<String?> {
        val db = primary as WorkDatabase_Impl
        val statement = SqlQuery.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, id)
        }
        // Room's check that this blocking query is not run inside a suspending transaction on the
        // database; it runs before the query is issued.
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(statement, null)
        val result: ArrayList<String?>
        try {
            // The cursor's row count sizes the list up front, so filling it does not grow the
            // backing array.
            result = ArrayList(cursor.count)
            while (cursor.moveToNext()) {
                result.add(if (cursor.isNull(0)) null else cursor.getString(0))
            }
        } finally {
            // Both the cursor and the pooled statement are released in finally, so a failure while
            // reading rows still frees them before the exception propagates.
            cursor.close()
            statement.release()
        }
        return result
    }

    /**
     * Runs the same single-view bounds test as findViewInRange, but with a fixed flag set instead
     * of caller-supplied flags, and it also overwrites the shared BoundFlags.
     */
    fun isViewInRange(view: View): Boolean {
        val boundFlags = secondary as BoundFlags
        val callback = primary as BoundsCallback
        val parentStart = callback.parentStart()
        val parentEnd = callback.parentEnd()
        val childStart = callback.childStart(view)
        val childEnd = callback.childEnd(view)
        boundFlags.parentStart = parentStart
        boundFlags.parentEnd = parentEnd
        boundFlags.childStart = childStart
        boundFlags.childEnd = childEnd
        boundFlags.flags = 24579
        return boundFlags.boundsMatch()
    }

    /**
     * Only on success is the fallbackTrackingUrl query parameter of the stored Uri tracked; the
     * result is delivered to the callback in both cases, after that tracking call.
     */
    override fun onTrackResult(result: TrackResult) {
        if (result.success) {
            UrlOpener.track((primary as Uri).getQueryParameter("fallbackTrackingUrl"))
        }
        AdEvents.deliver(result, secondary as ResultCallback)
    }

    /**
     * The presenter is reached through a weak reference; once it has been collected, the pause is
     * silently dropped.
     */
    override fun onPause() {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            presenter.lifecycle.pause()
        }
    }

    /**
     * Type 14 reports a tracking failure, using a generic "Failed to track URL" error when none is
     * given, together with the list, the tracking config and the Error event's action value. Every
     * other type wraps the init task's listener in an InitTask and hands it back to the init task.
     */
    override fun onFailure(error: Any?) {
        when (type) {
            14 -> {
                val trackError = error as TrackError?
                val reported = trackError ?: TrackError.create("Failed to track URL")
                io.bidmachine.n.e(
                    primary as List<*>, secondary as TrackingConfig,
                    TrackEventType.Error.getActionValue(), reported
                )
            }
            else -> {
                val initTask = secondary as io.bidmachine.t
                val listener = initTask.c
                initTask.a(InitTask(listener, 1))
            }
        }
    }

    /**
     * When the session has a queued controller, it is prepared and shown with the same transition
     * and completion callback; only an empty queue leads to dismiss.
     */
    override fun hide(transition: Transition?, onCompleted: CompletionCallback) {
        val session = secondary as AdSession
        if (session.pending.peek() as AdController? != null) {
            session.prepare(transition)
            session.showNext(transition, onCompleted)
            return
        }
        dismiss(transition, onCompleted)
    }

    /**
     * With no current controller the close callback runs at once; otherwise it runs after the
     * transition has played on the current controller's layout container. The same SafeCallback
     * wrapper serves both paths.
     */
    override fun dismiss(transition: Transition?, onCompleted: CompletionCallback) {
        val session = secondary as AdSession
        val current = session.current
        val closeCallback = CloseCallback(current, session, onCompleted)
        val safeCallback = SafeCallback(3, closeCallback)
        if (current == null) {
            safeCallback.invoke()
            return
        }
        session.transitions.play(current.layoutEngine().container, transition, safeCallback)
    }

    /**
     * Lets the frame consume the insets first, and if they end up consumed, children get nothing.
     * Otherwise each child receives the full insets and the result keeps, per side, the smallest
     * inset any child left. Example: frame top inset 60; child A consumes its top to 0 and child B
     * leaves 60, so the returned top is min(60, 0, 60) = 0.
     */
    override fun onApplyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        var windowInsetsCompat = insets
        val frame: ViewGroup = secondary as InsetsFrame
        val windowInsets: WindowInsets? = windowInsetsCompat.toWindowInsets()
        if (windowInsets != null) {
            val applied = ViewInsets.apply(view, windowInsets)
            if (applied != windowInsets) {
                windowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(applied, view)
            }
        }
        if (windowInsetsCompat.isConsumed) {
            return windowInsetsCompat
        }
        // The Rect starts at the frame's own insets so that the minimum runs over the frame and
        // all its children; because it is a reused field, two calls must not run at once.
        val rect = primary as Rect
        rect.left = windowInsetsCompat.systemWindowInsetLeft
        rect.top = windowInsetsCompat.systemWindowInsetTop
        rect.right = windowInsetsCompat.systemWindowInsetRight
        rect.bottom = windowInsetsCompat.systemWindowInsetBottom
        val childCount = frame.childCount
        for (i in 0 until childCount) {
            val child = frame.getChildAt(i)
            // Every child starts from the same insets the frame got, not from whatever the
            // previous child left.
            val childInsets: WindowInsets? = windowInsetsCompat.toWindowInsets()
            var childCompat = windowInsetsCompat
            if (childInsets != null) {
                val dispatched = ViewInsets.dispatch(child, childInsets)
                if (dispatched != childInsets) {
                    childCompat = WindowInsetsCompat.toWindowInsetsCompat(dispatched, child)
                }
            }
            rect.left = Math.min(childCompat.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(childCompat.systemWindowInsetTop, rect.top)
            rect.right = Math.min(childCompat.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(childCompat.systemWindowInsetBottom, rect.bottom)
        }
        // Only the system window insets are replaced by the minima; an empty frame returns its own
        // insets unchanged.
        return windowInsetsCompat.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Returns the restrictions given to the type 16 constructor, as stored.
     */
    override fun getDataRestrictions(): RestrictionsData = secondary as DataRestrictionsImpl

    override fun getTargetingInfo(): TargetingData = primary as TargetingInfoImpl

    /**
     * The compareAndSet lets only the first click on a presenter's tracker record event 9; every
     * click, including later ones, still logs and posts a ClickTask to the main thread.
     */
    override fun onAdClicked(event: ClickEvent, clickContext: ClickContext?) {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            val tracker = presenter.tracker
            if (tracker.clicked.compareAndSet(false, true)) {
                tracker.track(9)
            }
            Logger.log(presenter.tag, "notifyAdClicked", false)
            AdEvents.runOnMain(ClickTask(presenter, event, clickContext, 2))
        }
    }

    /**
     * Logs and posts PresenterTask with code 6 to the main thread; when the presenter is gone,
     * nothing happens and nothing is logged.
     */
    override fun openPrivacySheet(sheet: PrivacySheet) {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            Logger.log(presenter.tag, "onOpenPrivacySheet", false)
            AdEvents.runOnMain(PresenterTask(6, presenter, sheet))
        }
    }

    /**
     * Reads field w of io.bidmachine.o.c() on every call, with no caching here.
     */
    override fun isTestMode(): Boolean = io.bidmachine.o.c().w

    /**
     * The compareAndSet from false to true makes locking idempotent: locking while already locked
     * completes at once, without tracking event 14 or running LockTask. A presenter that has been
     * collected also completes at once, but the locked flag stays set.
     */
    override fun lockAdVisibility(transition: Transition?, onCompleted: CompletionCallback) {
        val session = secondary as AdSession
        val tracker = session.tracker
        val changed = tracker.visibilityLocked.compareAndSet(false, true)
        if (changed) {
            tracker.track(14)
        }
        if (!changed) {
            onCompleted.invoke()
            return
        }
        val presenter = session.holder.ref.get() as AdPresenter?
        if (presenter != null) {
            AdEvents.runOnMain(LockTask(presenter, transition, onCompleted, 0))
        } else {
            onCompleted.invoke()
        }
    }

    override fun setReporter(reporter: Reporter) {
        (secondary as AdSession).setReporter(reporter)
    }

    /**
     * Mirrors lockAdVisibility: only a real change from locked to unlocked tracks event 15. Any
     * running animation on the presenter is cancelled first; with no transition the unlock task
     * runs synchronously, otherwise it runs after the animation, which holds the presenter only
     * weakly.
     */
    override fun unlockAdVisibility(transition: Transition?, onCompleted: CompletionCallback) {
        val session = secondary as AdSession
        val tracker = session.tracker
        val changed = tracker.visibilityLocked.compareAndSet(true, false)
        if (changed) {
            tracker.track(15)
        }
        if (!changed) {
            onCompleted.invoke()
            return
        }
        val presenter = session.holder.ref.get() as AdPresenter?
        if (presenter != null) {
            val animator = presenter.animator
            val unlockTask = UnlockTask(presenter, false, onCompleted, 0)
            val safeCallback = SafeCallback(3, unlockTask)
            animator.cancel(presenter)
            if (transition == null) {
                safeCallback.invoke()
            } else {
                val reference = WeakReference(presenter)
                animator.animate(presenter, false, false, transition, DeferredCall(22, reference, safeCallback))
            }
        } else {
            onCompleted.invoke()
        }
    }

    /**
     * A no-op review info completes at once with null. Otherwise the dialog wrapper activity
     * starts with the confirmation intent, the decor view's system UI visibility flags, and a
     * result receiver bound to the stored handler; the returned task completes only when that
     * receiver sets the result.
     */
    override fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void> {
        return if ((info as PlayReviewInfo).isNoOp) {
            Tasks.forResult(null)
        } else {
            val intent = Intent(activity, PlayCoreDialogWrapperActivity::class.java)
            intent.putExtra("confirmation_intent", info.pendingIntent)
            intent.putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
            val taskCompletionSource = TaskCompletionSource<Void>()
            intent.putExtra("result_receiver", ReviewResultReceiver(secondary as Handler, taskCompletionSource))
            activity.startActivity(intent)
            taskCompletionSource.task
        }
    }

    /**
     * Clips the rectangle to the bitmap and returns the configured fallback color for an empty
     * clip. Otherwise it averages every step-th pixel of the clip per channel, including alpha
     * only when the bitmap has alpha, and composes the averages into one color.
     */
    fun computeAverageColor(bitmap: Bitmap, rect: Rect): Int {
        val config = primary as ColorSamplingConfig
        var clipped: Rect? = Rect(
            Math.max(0, rect.left),
            Math.max(0, rect.top),
            Math.min(bitmap.width, rect.right),
            Math.min(bitmap.height, rect.bottom)
        )
        if (clipped!!.isEmpty) {
            clipped = null
        }
        if (clipped == null) {
            return config.fallbackColor
        }
        val pixels = PixelReader.readPixels(bitmap, clipped)
        val width = clipped.width()
        val height = clipped.height()
        // Example: a 200 by 100 clip with sampleSize 10 gives 20000 / 100 = 200, which is kept
        // between minStep and maxStep and rounded, so about one pixel in 200 is read.
        val sampleSize = config.sampleSize
        // Sample fewer pixels the larger the area is.
        val step = MathUtils.roundToInt(
            Ranges.coerce(config.minStep, config.maxStep, (width * height).toFloat() / (sampleSize * sampleSize))
        )
        val channels = if (bitmap.hasAlpha()) 4 else 3
        val sums = FloatArray(channels)
        val lastIndex = pixels.size - 1
        // A step that rounds to 0 or less throws here; with such a step the loop below would never
        // advance.
        if (step <= 0) {
            throw IllegalArgumentException("Step must be positive, was: $step.")
        }
        // last is the largest index reachable from 0 in strides of step without passing lastIndex:
        // 10 pixels with step 3 visit 0, 3, 6 and 9, so last is 9 and count ends at 4.
        val last = Progressions.lastElement(0, lastIndex, step)
        var count = 0L
        if (last >= 0) {
            var index = 0
            while (true) {
                val color = pixels[index]
                sums[0] += ColorMath.red(color)
                sums[1] += ColorMath.green(color)
                sums[2] += ColorMath.blue(color)
                if (channels > 3) {
                    sums[3] += AlphaMath.alpha(color)
                }
                count += 1L
                // The loop ends on reaching last exactly, which the progression guarantees, rather
                // than on a bounds check.
                if (index == last) {
                    break
                }
                index += step
            }
        }
        val total = count.toFloat()
        val red = sums[0] / total
        val green = sums[1] / total
        val blue = sums[2] / total
        val alphaSum: Float? = if (3 < channels) sums[3] else null
        return ColorMath.compose(red, green, blue, if (alphaSum != null) alphaSum / total else null)
    }

    /**
     * Parses a WebVTT slice. A header that fails validation is reported and nothing is emitted.
     * Blocks are then read one at a time until the data ends, when all cues are emitted together
     * as one list; styles gathered before the first cue are passed to every cue parse.
     */
    override fun parse(data: ByteArray, offset: Int, length: Int, outputOptions: CueOutputOptions, output: CueConsumer) {
        val reader = primary as ByteReader
        // The limit is set to offset + length before the position moves to offset, so every read
        // stays inside the slice.
        reader.reset(data, offset + length)
        reader.setPosition(offset)
        val styles = ArrayList<CueStyle>()
        try {
            WebvttHeader.validate(reader)
        } catch (e: InvalidDataException) {
            ErrorReporter.report(e)
            return
        }

        // Skip the rest of the header.
        while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
        }

        val cues = ArrayList<CueInfo>()

        while (true) {
            var linePosition = 0
            var event = -1
            // The inner loop always ends after a single line, because every branch of the when
            // sets a non-negative state.
            while (event == -1) {
                linePosition = reader.position
                val line = reader.readLine(StandardCharsets.UTF_8)
                event = when {
                    line == null -> STATE_EOF
                    "STYLE" == line -> STATE_STYLE
                    line.startsWith("NOTE") -> STATE_NOTE
                    else -> STATE_OTHER
                }
            }

            // Rewinding to the start of the line lets each branch read its block from the label
            // line itself.
            reader.setPosition(linePosition)
            when (event) {
                STATE_EOF -> {
                    CueOutput.emit(CueList(1, cues), outputOptions, output)
                    return
                }
                STATE_NOTE -> {
                    // Skip all lines until an empty one.
                    while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                    }
                }
                STATE_STYLE -> {
                    // Styles must be defined before the first cue.
                    if (cues.isEmpty()) {
                        // Skip the rest of line containing the STYLE label.
                        reader.readLine(StandardCharsets.UTF_8)
                        // The style block is handed to the parser's own reader by range: from just
                        // after the STYLE line to just after the empty line that ends the block.
                        val styleParser = secondary as StyleSheetParser
                        val styleReader = styleParser.reader
                        val builder = styleParser.builder
                        // The parser's builder is shared token scratch and is cleared before each
                        // block.
                        builder.setLength(0)
                        val blockStart = reader.position

                        // Find the empty line that ends the style block.
                        while (!TextUtils.isEmpty(reader.readLine(StandardCharsets.UTF_8))) {
                        }
                        styleReader.reset(reader.data, reader.position)
                        styleReader.setPosition(blockStart)

                        val blockStyles = ArrayList<CueStyle>()
                        // Each pass parses one rule. A malformed selector or a missing "{" ends
                        // the whole block, dropping any rules after it but keeping the ones
                        // already added.
                        while (true) {
                            StyleSheetParser.skipWhitespaceAndComments(styleReader)
                            var selector: String? = null
                            // Without the "::cue" prefix the selector stays null and the block
                            // ends.
                            if (styleReader.bytesLeft() >= 5 &&
                                "::cue" == styleReader.readString(5, StandardCharsets.UTF_8)
                            ) {
                                val selectorStart = styleReader.position
                                val token = StyleSheetParser.nextToken(styleReader, builder)
                                if (token != null) {
                                    // A bare "::cue {" gives an empty selector that targets every
                                    // cue; the position rewinds so the "{" is consumed by the
                                    // check below.
                                    if ("{" == token) {
                                        styleReader.setPosition(selectorStart)
                                        selector = ""
                                    } else {
                                        // For "::cue(...)" the text up to the first ")" becomes
                                        // the selector, trimmed, and the next token must be ")" or
                                        // the rule is rejected. Example: "::cue(c.yellow)" gives
                                        // the selector "c.yellow".
                                        if ("(" == token) {
                                            var end = styleReader.position
                                            val limit = styleReader.limit
                                            var closed = false
                                            while (end < limit && !closed) {
                                                closed = styleReader.data[end].toInt().toChar() == ')'
                                                end++
                                            }
                                            // The scan leaves end one past the ")", so stepping
                                            // back leaves the ")" unread for the token check; with
                                            // no ")" at all, that check fails.
                                            end--
                                            selector = styleReader.readString(end - styleReader.position, StandardCharsets.UTF_8)
                                                .trim { it <= ' ' }
                                        }
                                        if (")" != StyleSheetParser.nextToken(styleReader, builder)) {
                                            selector = null
                                        }
                                    }
                                }
                            }
                            if (selector == null || "{" != StyleSheetParser.nextToken(styleReader, builder)) {
                                break
                            }

                            // Each field starts unset: empty targets, -1 for the tri-state and
                            // unit fields, and false for both has-color flags and combineUpright.
                            val style = CueStyle()
                            style.targetId = ""
                            style.targetTag = ""
                            style.targetClasses = Collections.emptySet()
                            style.targetVoice = ""
                            style.fontFamily = null
                            style.hasFontColor = false
                            style.hasBackgroundColor = false
                            style.linethrough = -1
                            style.underline = -1
                            style.bold = -1
                            style.italic = -1
                            style.fontSizeUnit = -1
                            style.rubyPosition = -1
                            style.combineUpright = false

                            // Handles a tag, an optional #id, then .class parts, after first
                            // cutting off any [voice] suffix. Example: "c.yellow.big" gives tag
                            // "c" with classes yellow and big, while "#intro" gives an empty tag
                            // and id "intro".
                            if ("" != selector) {
                                var selectorText: String = selector
                                val voiceStart = selectorText.indexOf('[')
                                if (voiceStart != -1) {
                                    // Group 1 of the voice pattern becomes targetVoice only when
                                    // the whole suffix matches; a suffix that does not match is
                                    // still cut from the selector.
                                    val matcher = StyleSheetParser.voicePattern.matcher(selectorText.substring(voiceStart))
                                    if (matcher.matches()) {
                                        style.targetVoice = matcher.group(1)
                                    }
                                    selectorText = selectorText.substring(0, voiceStart)
                                }
                                val parts = selectorText.split(".").toTypedArray()
                                val tag = parts[0]
                                val idStart = tag.indexOf('#')
                                if (idStart != -1) {
                                    style.targetTag = tag.substring(0, idStart)
                                    style.targetId = tag.substring(idStart + 1)
                                } else {
                                    style.targetTag = tag
                                }
                                if (parts.size > 1) {
                                    val end = parts.size
                                    Checks.argument(end <= parts.size)
                                    val classes = Arrays.copyOfRange(parts, 1, end)
                                    style.targetClasses = HashSet(Arrays.asList(*classes))
                                }
                            }

                            // Declarations are read until "}" or the end of data; token keeps the
                            // last one read, which decides below whether the rule is kept.
                            var declarationsEnded = false
                            var token: String? = null
                            while (!declarationsEnded) {
                                val tokenStart = styleReader.position
                                token = StyleSheetParser.nextToken(styleReader, builder)
                                declarationsEnded = token == null || "}" == token
                                if (!declarationsEnded) {
                                    styleReader.setPosition(tokenStart)
                                    StyleSheetParser.skipWhitespaceAndComments(styleReader)
                                    val property = StyleSheetParser.readIdentifier(styleReader, builder)
                                    // A declaration needs a non-empty identifier followed by ":";
                                    // otherwise nothing is applied and the loop goes on with the
                                    // next token.
                                    if ("" != property && ":" == StyleSheetParser.nextToken(styleReader, builder)) {
                                        StyleSheetParser.skipWhitespaceAndComments(styleReader)
                                        val valueBuilder = StringBuilder()
                                        var valueEnded = false
                                        var value: String? = null
                                        // Value tokens are appended in order until a ";" or "}",
                                        // which is left unread. Reaching the end of data first
                                        // gives a null value, and the declaration is dropped.
                                        while (true) {
                                            if (!valueEnded) {
                                                val valueStart = styleReader.position
                                                val part = StyleSheetParser.nextToken(styleReader, builder)
                                                if (part != null) {
                                                    if ("}" != part && ";" != part) {
                                                        valueBuilder.append(part)
                                                        continue
                                                    }
                                                    styleReader.setPosition(valueStart)
                                                    valueEnded = true
                                                    continue
                                                }
                                                value = null
                                            } else {
                                                value = valueBuilder.toString()
                                            }
                                            break
                                        }
                                        if (value != null && "" != value) {
                                            // A ";" terminator is consumed, and a "}" is left for
                                            // the declaration loop so it can end the rule; any
                                            // other token leaves the declaration unapplied.
                                            val terminatorStart = styleReader.position
                                            val terminator = StyleSheetParser.nextToken(styleReader, builder)
                                            var terminated = true
                                            if (";" != terminator) {
                                                if ("}" != terminator) {
                                                    terminated = false
                                                } else {
                                                    styleReader.setPosition(terminatorStart)
                                                }
                                            }
                                            if (terminated) {
                                                when (property) {
                                                    "color" -> {
                                                        style.fontColor = ColorParser.parseCssColor(value, true)
                                                        style.hasFontColor = true
                                                    }
                                                    "background-color" -> {
                                                        style.backgroundColor = ColorParser.parseCssColor(value, true)
                                                        style.hasBackgroundColor = true
                                                    }
                                                    "ruby-position" -> {
                                                        if ("over" == value) {
                                                            style.rubyPosition = 1
                                                        } else if ("under" == value) {
                                                            style.rubyPosition = 2
                                                        }
                                                    }
                                                    "text-combine-upright" -> {
                                                        // Turned on for "all" or for any value that starts
                                                        // with "digits"; any other value turns it off.
                                                        style.combineUpright = "all" == value || value.startsWith("digits")
                                                    }
                                                    "text-decoration" -> {
                                                        if ("underline" == value) {
                                                            style.underline = 1
                                                        }
                                                    }
                                                    "font-family" -> {
                                                        // Font families are stored lowercased without locale
                                                        // rules, so later matching does not depend on case.
                                                        style.fontFamily = MediaUtil.toLowerInvariant(value)
                                                    }
                                                    "font-weight" -> {
                                                        if ("bold" == value) {
                                                            style.bold = 1
                                                        }
                                                    }
                                                    "font-style" -> {
                                                        if ("italic" == value) {
                                                            style.italic = 1
                                                        }
                                                    }
                                                    "font-size" -> {
                                                        // font-size must match the size pattern: group 2 is
                                                        // the unit, mapped px to 1, em to 2 and % to 3, and
                                                        // group 1 is the number. Example: "1.5em" gives unit
                                                        // 2 and size 1.5, while a value that does not match
                                                        // is only warned about.
                                                        val matcher = StyleSheetParser.fontSizePattern
                                                            .matcher(MediaUtil.toLowerInvariant(value))
                                                        if (!matcher.matches()) {
                                                            MediaUtil.warn("WebvttCssParser", "Invalid font-size: '$value'.")
                                                        } else {
                                                            when (matcher.group(2)) {
                                                                "%" -> style.fontSizeUnit = 3
                                                                "em" -> style.fontSizeUnit = 2
                                                                "px" -> style.fontSizeUnit = 1
                                                                else -> {
                                                                    Unreachable.fail()
                                                                    return
                                                                }
                                                            }
                                                            style.fontSize = matcher.group(1).toFloat()
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // A rule that ends at the end of data instead of at "}" is dropped.
                            if ("}" == token) {
                                blockStyles.add(style)
                            }
                        }
                        // Styles from every block accumulate in order and apply to all later cues.
                        styles.addAll(blockStyles)
                    } else {
                        // A STYLE block after any cue stops parsing with a malformed error, and no
                        // cues are emitted.
                        ParseErrors.malformed("A style block was found after the first cue.")
                        return
                    }
                }
                STATE_OTHER -> {
                    val charset: Charset = StandardCharsets.UTF_8
                    // A cue block is either a timing line alone, or an identifier line followed by
                    // the timing line; when neither matches, the lines read are dropped, and
                    // parseCue can also yield no cue.
                    val line = reader.readLine(charset)
                    var cue: CueInfo? = null
                    if (line != null) {
                        val timingPattern = CueParserUtil.timingPattern
                        val matcher = timingPattern.matcher(line)
                        if (matcher.matches()) {
                            cue = CueParserUtil.parseCue(null, matcher, reader, styles)
                        } else {
                            // The first line may be the cue identifier, followed by the timing line.
                            val nextLine = reader.readLine(charset)
                            if (nextLine != null) {
                                val nextMatcher = timingPattern.matcher(nextLine)
                                if (nextMatcher.matches()) {
                                    // The identifier is the first line with leading and trailing
                                    // spaces and control characters trimmed.
                                    cue = CueParserUtil.parseCue(line.trim { it <= ' ' }, nextMatcher, reader, styles)
                                }
                            }
                        }
                    }
                    if (cue != null) {
                        cues.add(cue)
                    }
                }
            }
        }
    }

    /**
     * Type 14 ignores tracking success. Other types first call initTask.b(), then, given a
     * response, cache it Base64-encoded with its session id in preferences, ignoring any failure
     * there. They then pass it on and, when sdk.s is set, apply its extras and register each ad
     * network it lists. A null response only triggers b().
     */
    override fun onSuccess(result: Any?) {
        when (type) {
            14 -> {
                // Tracking succeeded; nothing else to do.
            }
            else -> {
                val response = result as InitResponse?
                val sessionId = primary as String?
                val initTask = secondary as io.bidmachine.t
                initTask.b()
                if (response != null) {
                    val context = initTask.a
                    try {
                        // Flag 0 is Base64.DEFAULT, so the stored text is wrapped with line
                        // breaks.
                        val encoded = Base64.encodeToString(response.toByteArray(), 0)
                        PrefsWriter.putString(Prefs.get(context), "initData", encoded)
                        PrefsWriter.putString(Prefs.get(context), "init_data_session_id", sessionId)
                    } catch (e: Exception) {
                        // Caching the init response is best effort.
                    }
                    val listener = initTask.c
                    val sdk = listener.sdk as io.bidmachine.o
                    // Both the current session id from SessionManager and the session id tied to
                    // this request are passed along with the response.
                    sdk.b(SessionManager.get().sessionId, response, sessionId)
                    if (sdk.s != null) {
                        ExtraParamsManager.get().setExtras(sdk.s, response.extras)
                        val sdkContext = sdk.s
                        val adNetworks: List<AdNetwork>? = response.adNetworksList
                        if (adNetworks != null) {
                            for (network in adNetworks) {
                                NetworkRegistry.registerInitNetwork(sdkContext, network)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses the text as a privacy sheet and, if valid, opens it through the controller's
     * delegate; null, blank or unparsable text is logged as an invalid value. With no delegate,
     * the sheet is parsed and logged but never opened.
     */
    fun setPosition(position: Int, action: EventAction, source: String?, onCompleted: CompletionCallback) {
        val text = source?.toString()
        if (text == null || TextHelpers.isBlank(text)) {
            logInvalidValue(position, action, "value")
            onCompleted.invoke()
        } else {
            val sheet = PrivacySheets.parse(text)
            if (sheet == null) {
                logInvalidValue(position, action, "value")
                onCompleted.invoke()
            } else {
                logEvent(position, action, TextSupplier(text, 25))
                val delegate = ((primary as ActionHandler).secondary as AdController).delegate
                if (delegate != null) {
                    delegate.openPrivacySheet(sheet)
                }
                onCompleted.invoke()
            }
        }
    }

    /**
     * Fails at once with ReviewException(-1) when the client has no service connection. Otherwise
     * the task source is registered as pending under the connection lock, with a listener that
     * cleans it up on completion. The connection count is raised and a connect request carrying
     * the review request is posted to the connection's handler; the returned task completes when
     * that work sets the source.
     */
    override fun requestReviewFlow(): Task<ReviewInfo> {
        val args = arrayOfNulls<Any>(1)
        val client = primary as ReviewClient
        val logger = ReviewClient.logger
        args[0] = client.packageName
        logger.info("requestInAppReview (%s)", *args)
        if (client.connection == null) {
            val noArgs = arrayOfNulls<Any>(0)
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e(
                    "PlayCore",
                    PlayLogger.format(logger.tag, "Play Store app is either not installed or not the official version", *noArgs)
                )
            }
            return Tasks.forException(ReviewException(-1))
        }
        val taskCompletionSource = TaskCompletionSource<ReviewInfo>()
        val connection = client.connection
        val reviewRequest = ReviewRequest(client, taskCompletionSource, taskCompletionSource, 0)
        synchronized(connection.lock) {
            connection.pendingTasks.add(taskCompletionSource)
            taskCompletionSource.task.addOnCompleteListener(TaskCleanup(4, connection, taskCompletionSource))
        }
        synchronized(connection.lock) {
            // getAndIncrement returns the count from before this call, so a positive value means a
            // connection was already counted, and only that case is logged.
            if (connection.connectionCount.getAndIncrement() > 0) {
                val connectionLogger = connection.logger
                val noArgs = arrayOfNulls<Any>(0)
                if (Log.isLoggable("PlayCore", 3)) {
                    Log.d("PlayCore", PlayLogger.format(connectionLogger.tag, "Already connected to the service.", *noArgs))
                }
            }
        }
        val connectRequest = ReviewRequest(connection, taskCompletionSource, reviewRequest, 1)
        connection.handler().post(connectRequest)
        return taskCompletionSource.task
    }

    /**
     * The value must parse as a Boolean, and both true and false are accepted; ToggleElementJob
     * variant 0 receives the parsed value.
     */
    fun setExpanded(position: Int, action: EventAction, source: String, value: String?, onCompleted: CompletionCallback) {
        val expanded = ValueParsers.toBooleanOrNull(value)
        if (expanded == null) {
            logInvalidValue(position, action, "activity value")
            onCompleted.invoke()
        } else {
            logEvent(position, action, TextSupplier(source, 19))
            val controller = (primary as ActionHandler).secondary as AdController
            val isExpanded: Boolean = expanded
            val adContext = controller.adContext
            CoroutineLauncher.launch(
                adContext.coroutineScope(), adContext.dispatchers.main(), null,
                ToggleElementJob(controller, source, null, isExpanded, 0), 2
            )
            onCompleted.invoke()
        }
    }

    /**
     * Takes the Boolean from value, or from the first of values when value does not parse. The
     * ValueBox lets the lazily built log message read the parsed result later.
     */
    fun setVisibility(
        position: Int, action: EventAction, source: String, value: String?, values: List<*>?,
        onCompleted: CompletionCallback
    ) {
        val visible = ValueBox(0)
        visible.element = ValueParsers.toBooleanOrNull(value)
        if (visible.element == null && values != null && !values.isEmpty()) {
            visible.element = ValueParsers.toBooleanOrNull(values[0])
        }
        if (visible.element == null) {
            logInvalidValue(position, action, "visibility value")
            onCompleted.invoke()
        } else {
            logEvent(position, action, DeferredCall(21, source, visible))
            val controller = (primary as ActionHandler).secondary as AdController
            val isVisible = visible.element as Boolean
            val adContext = controller.adContext
            CoroutineLauncher.launch(
                adContext.coroutineScope(), adContext.dispatchers.main(), null,
                ToggleElementJob(controller, source, null, isVisible, 1), 2
            )
            onCompleted.invoke()
        }
    }

    /**
     * Type 17 turns the fetched ID token into the next auth call using the stored action code
     * settings; a failed token task throws from task.result, which fails the chained task.
     */
    @Throws(ApiException::class, RecaptchaException::class)
    override fun then(task: Task<Any?>): Any? {
        when (type) {
            17 -> {
                val tokenResult = task.result as GetTokenResult
                val auth = FirebaseAuth.getInstance((secondary as FirebaseUser).zza())
                val token = Preconditions.checkNotNull(tokenResult.token)
                return auth.zzj(primary as ActionCodeSettings, token)
            }
            else -> {
                // Other types build a client task from the config result. A failed config task, an
                // empty site key path, or a path that does not yield a site key each produce a
                // failed task instead of throwing.
                val clientTask: Task<RecaptchaTasksClient>
                if (!task.isSuccessful) {
                    clientTask = Tasks.forException(
                        RecaptchaSetupException(
                            Preconditions.checkNotNull(Preconditions.checkNotNull(task.exception).message)
                        )
                    )
                } else {
                    val config = task.result as zzalg
                    val siteKeyPath = config.zzc()
                    if (zzx.zzd(siteKeyPath)) {
                        val tenant = primary as String?
                        clientTask = Tasks.forException(
                            RecaptchaSetupException("No Recaptcha Enterprise siteKey configured for tenant/project " + tenant)
                        )
                    } else {
                        val parts = zzw.zza(zzj.zzc('/')).zzc(siteKeyPath)
                        // Only a path that breaks into exactly four parts yields a site key, taken
                        // from the fourth part.
                        val siteKey: String? = if (parts.size != 4) null else parts[3] as String
                        if (TextUtils.isEmpty(siteKey)) {
                            clientTask = Tasks.forException(Exception("Invalid siteKey format " + siteKeyPath))
                        } else {
                            if (Log.isLoggable("RecaptchaHandler", 4)) {
                                Log.i("RecaptchaHandler", "Successfully obtained site key for tenant " + (primary as String?))
                            }
                            val handler = secondary as zzbw
                            clientTask = Recaptcha.fetchTaskClient(handler.d.applicationContext as Application, siteKey!!)
                            val tenant = primary as String?
                            synchronized(handler.a) {
                                handler.c = config
                                handler.b.put(tenant, clientTask)
                            }
                        }
                    }
                }
                return clientTask
            }
        }
    }

    /**
     * Type 5 prints its two Insets as a lower and upper bound; every other type uses the default
     * Object text.
     */
    override fun toString(): String {
        return when (type) {
            5 -> {
                "Bounds{lower=" + (primary as Insets) + " upper=" + (secondary as Insets) + "}"
            }
            else -> {
                super.toString()
            }
        }
    }

    // Parses "key=value;..." constraints into layout params and applies them to the element.
    fun updateLayoutParams(
        position: Int, action: EventAction, source: String, value: String?, transition: Transition?,
        onCompleted: CompletionCallback
    ) {
        // A null or blank value means no new spec, and the element returns to the layout in its
        // config. Example: "width=*0.5;left=parent.left+16;top=20" gives width multiplier 0.5 with
        // offset 0, left anchored on parent and left with offset 16, and top offset 20 with null
        // target and edge.
        val paramsText = value?.toString()
        var spec: LayoutParamsSpec?
        if (paramsText != null && !TextHelpers.isBlank(paramsText)) {
            if (TextHelpers.isBlank(paramsText)) {
                spec = null
            } else {
                // Constraints are separated by ";", and each one is split at "=" into a key and
                // its params.
                val constraints = TextHelpers.splitByChars(paramsText, charArrayOf(';'), 6).iterator()
                var width = 0f
                var height = 0f
                var widthMultiplier = 0f
                var heightMultiplier = 0f
                var leftAnchor: Anchor? = null
                var topAnchor: Anchor? = null
                var rightAnchor: Anchor? = null
                var bottomAnchor: Anchor? = null
                var centerXAnchor: Anchor? = null
                var centerYAnchor: Anchor? = null
                var left = 0f
                var top = 0f
                var right = 0f
                var bottom = 0f
                var centerX = 0f
                var centerY = 0f

                while (constraints.hasNext()) {
                    val constraint = constraints.next() as String
                    val properties = ValueParsers.splitPair(constraint, '=')
                    if (properties == null) {
                        Logger.log("ElementLayoutParamsParser", "Invalid constraint - %s", true, constraint)
                        continue
                    }
                    // Keys are lowercased with the root locale, then trimmed, so " CenterX "
                    // matches "centerx".
                    val key = (properties.first as String).lowercase(Locale.ROOT)
                    val anchor = TextHelpers.trim(key).toString()
                    val constraintParams = properties.second as String
                    if (TextHelpers.isBlank(anchor) || TextHelpers.isBlank(constraintParams)) {
                        Logger.log("ElementLayoutParamsParser", "Invalid constraint params - %s", true, constraint)
                        continue
                    }

                    // A plain number is the whole constraint: an offset only, with no multiplier
                    // and no target.
                    var offset: Float? = ValueParsers.toFloatOrNull(constraintParams)
                    var multiplier: Float
                    var targetName: Any?
                    var targetEdge: Any?
                    if (offset == null) {
                        // Split into tokens starting at each '+', '-' or '*'.
                        val delimiters = arrayOf('+', '-', '*')
                        val tokens = ArrayList<String>()
                        var tokenStart = 0
                        var i = 0
                        // Each "+", "-" or "*" starts a new token. A delimiter at the very start
                        // yields an empty first token, which the loop below skips. Example:
                        // "parent.width*0.5-8" gives "parent.width", "*0.5" and "-8".
                        while (i < constraintParams.length) {
                            val currentChar = constraintParams[i]
                            if (ArrayUtils.contains(delimiters, currentChar)) {
                                tokens.add(constraintParams.substring(tokenStart, i))
                                if (i > tokenStart) {
                                    tokenStart = i
                                }
                            }
                            i++
                        }
                        tokens.add(constraintParams.substring(tokenStart, constraintParams.length))

                        multiplier = 0f
                        targetName = null
                        targetEdge = null
                        // A "*" token sets the multiplier, or 0 when unparsable; a signed token
                        // sets the offset; a token containing "." gives the target name and edge
                        // through splitPair; other tokens are skipped. A later token of the same
                        // kind overwrites an earlier one.
                        for (token in tokens) {
                            if (TextHelpers.startsWithChar(token, '*')) {
                                multiplier = ValueParsers.toFloatOrNull(token.substring(1, token.length)) ?: 0f
                                continue
                            }
                            if (!TextHelpers.startsWithChar(token, '+') && !TextHelpers.startsWithChar(token, '-')) {
                                if (TextHelpers.containsChar(token, '.')) {
                                    val reference = ValueParsers.splitPair(token, '.')
                                    if (reference != null) {
                                        targetName = reference.first
                                        targetEdge = reference.second
                                    }
                                }
                                continue
                            }
                            offset = ValueParsers.toFloatOrNull(token.substring(0, token.length))
                        }
                    } else {
                        multiplier = 0f
                        targetName = null
                        targetEdge = null
                    }
                    if (offset == null) {
                        offset = 0f
                    }

                    // width and height keep the offset and multiplier and ignore any target, while
                    // the six edge and center keys keep an anchor and offset and ignore the
                    // multiplier. A key seen again replaces its earlier values.
                    when (anchor) {
                        "bottom" -> {
                            bottomAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            bottom = offset
                            continue
                        }
                        "height" -> {
                            height = offset
                            heightMultiplier = multiplier
                            continue
                        }
                        "top" -> {
                            topAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            top = offset
                            continue
                        }
                        "left" -> {
                            leftAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            left = offset
                            continue
                        }
                        "right" -> {
                            rightAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            right = offset
                            continue
                        }
                        "width" -> {
                            width = offset
                            widthMultiplier = multiplier
                            continue
                        }
                        "centerx" -> {
                            centerXAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            centerX = offset
                            continue
                        }
                        "centery" -> {
                            centerYAnchor = Anchors.of(targetEdge as String?, targetName as String?)
                            centerY = offset
                            continue
                        }
                    }
                    // An unsupported key is logged and skipped, and the other constraints are
                    // still applied.
                    Logger.log("ElementLayoutParamsParser", "Unsupported SourceAnchor - %s", true, anchor)
                }
                // Fields no constraint set stay at 0 or a null anchor.
                spec = LayoutParamsSpec(
                    width, height, widthMultiplier, heightMultiplier,
                    leftAnchor, topAnchor, rightAnchor, bottomAnchor, centerXAnchor, centerYAnchor,
                    left, top, right, bottom, centerX, centerY, 0
                )
            }
            if (spec == null) {
                val message = TextSupplier(paramsText, 20)
                if (Logger.enabled) {
                    Logger.log("Event", message.invoke() as String, true)
                }
                onCompleted.invoke()
                return
            }
        } else {
            spec = null
        }

        logEvent(position, action, SourceValueMessage(source, paramsText, 0))
        val controller = (primary as ActionHandler).secondary as AdController
        var elements = controller.elements
        // The element is looked up among elements first, then among overlay elements, and the list
        // it was found in goes to the layout update; no element, or one without an attached view,
        // just completes.
        var element = AdController.findElement(source, elements)
        if (element == null) {
            elements = controller.overlayElements
            element = AdController.findElement(source, elements)
        }
        if (element == null) {
            onCompleted.invoke()
            return
        }
        val layoutEngine = controller.layoutEngine()
        val onLayoutChanged = MethodRef(
            0, controller.rootElement().observer, LayoutObserver::class.java,
            "onLayoutChanged", "onLayoutChanged()V", 0, 3
        )
        val viewElement = element as ViewElement
        val attachedView = viewElement.view()
        if (attachedView == null) {
            onCompleted.invoke()
            return
        }
        if (spec == null) {
            spec = viewElement.config.layout
        }
        // An unchanged spec completes at once without touching the animator.
        if (spec == viewElement.currentLayout) {
            onCompleted.invoke()
            return
        }
        val layoutUpdate = LayoutUpdate(spec, viewElement, elements, 9)
        val animator = layoutEngine.animator
        val layoutTransition = LayoutTransition(layoutUpdate, attachedView, onCompleted, onLayoutChanged, 3)
        // Any running animation on the view is cancelled before the change, whether or not the new
        // change is animated.
        animator.cancel(attachedView)
        if (transition == null) {
            layoutTransition.invoke()
            return
        }
        // The change animates only when the transition includes a LayoutEffect, and otherwise
        // applies at once; the animation job receives the target, all the effects, the layout
        // transition and the update.
        val target = transition.target as AnimationTarget
        val effects = transition.effects as ArrayList<*>
        var layoutEffect: Any? = null
        for (effect in effects) {
            if (effect is LayoutEffect) {
                layoutEffect = effect
                break
            }
        }
        if (layoutEffect == null) {
            layoutTransition.invoke()
            return
        }
        CoroutineLauncher.launch(
            animator.scope as LaunchScope, animator.dispatcher as LaunchContext, null,
            AnimationJob(attachedView, animator, target, effects, layoutTransition, layoutUpdate, null), 2
        )
    }

    /**
     * Same steps as openUrl, differing only in the log detail code and the invalid-value label.
     */
    fun notifyOpenUrl(position: Int, action: EventAction, source: String?, values: List<*>?, onCompleted: CompletionCallback) {
        val url = resolveText(source, values)
        if (url == null || TextHelpers.isBlank(url)) {
            logInvalidValue(position, action, "notify open url")
            onCompleted.invoke()
        } else {
            logEvent(position, action, TextSupplier(url, 23))
            val handler = primary as ActionHandler
            val adSource = secondary as String
            val clickContext = firstInstance(values)
            val controller = handler.secondary as AdController
            val delegate = controller.delegate
            if (delegate != null) {
                delegate.onPause()
            }
            UrlOpener.open(handler.primary as Context, url, OpenUrlCallback(controller, adSource, clickContext))
            onCompleted.invoke()
        }
    }

    /**
     * Builds nothing unless logging is enabled, so the lazy details supplier is invoked only then.
     * Example: action name X, source "banner" and position 2 give "Event - X (source - banner),
     * Task - open", followed by " (" and the details when they are given. Only positions 1 to 26
     * have a task name; any other throws.
     */
    fun logEvent(position: Int, action: EventAction, details: Function0<*>?) {
        if (Logger.enabled) {
            val message = ValueBox(0)
            val builder = StringBuilder("Event - ").append(action.name).append(" (source - ")
                .append(secondary as String?).append("), Task - ")
            val taskName: String = when (position) {
                1 -> "track"
                2 -> "open"
                3 -> "notify_open"
                4 -> "skip"
                5 -> "close"
                6 -> "mute"
                7 -> "unmute"
                8 -> "repeat"
                9 -> "show"
                10 -> "hide"
                11 -> "progress"
                12 -> "schedule"
                13 -> "start"
                14 -> "lock_visibility"
                15 -> "unlock_visibility"
                16 -> "simulate_click"
                17 -> "open_privacy_sheet"
                18 -> "toggle_state_groups"
                19 -> "expand"
                20 -> "collapse"
                21 -> "request_permission"
                22 -> "report_click"
                23 -> "play"
                24 -> "pause"
                25 -> "change_layout"
                26 -> "change_activity"
                else -> throw NullPointerException()
            }
            message.element = builder.append(taskName).toString()
            if (details != null) {
                message.element = TextJoin.finish(
                    StringBuilder().append(message.element as String).append(" ("), details.invoke() as String, ')'
                )
            }
            val text = HolderText(message, 1)
            if (Logger.enabled) {
                Logger.log("Event", text.invoke() as String, false)
            }
        }
    }

    /**
     * Same steps as hideAll, but it posts stop actions to each Stoppable and hands the transition
     * and onCompleted to delegate.dismiss.
     */
    fun dismissAll(position: Int, action: EventAction, transition: Transition?, onCompleted: CompletionCallback) {
        logEvent(position, action, null)
        val controller = (primary as ActionHandler).secondary as AdController
        for (element in controller.elements) {
            val stoppable = element as? Stoppable
            if (stoppable != null) {
                MainThread.post(ElementAction(stoppable, 5))
            }
        }
        for (element in controller.overlayElements) {
            val stoppable = element as? Stoppable
            if (stoppable != null) {
                MainThread.post(ElementAction(stoppable, 6))
            }
        }
        for (widget in controller.widgets) {
            val stoppable = widget as? Stoppable
            if (stoppable != null) {
                MainThread.post(ElementAction(stoppable, 7))
            }
        }
        val rootElement = controller.rootElement()
        val stoppableRoot = rootElement as? Stoppable
        if (stoppableRoot != null) {
            MainThread.post(ElementAction(stoppableRoot, 8))
        }
        val delegate = controller.delegate
        if (delegate != null) {
            delegate.dismiss(transition, onCompleted)
        } else {
            onCompleted.invoke()
        }
    }

    /**
     * Needs a configured request builder; without one, the failure is logged under the
     * controller's tag and the callback gets null straight away. Otherwise the request runs on the
     * default executor, and the callback is reached later through the result adapter.
     */
    fun requestPermission(
        elementId: String, action: EventAction, source: String?, values: List<*>, url: String,
        callback: PermissionCallback
    ) {
        if (NetworkConfig.requestBuilder != null) {
            val headers = HashMap<String, String>()
            val params = HashMap<String, String>()
            val requestHandler = PermissionRequestHandler(action, elementId, source, values)
            val responseParser = ResponseParser(28)
            val resultAdapter = ResultAdapter(callback, 12)
            NetworkRequest(url, 2, headers, params, 3, null, requestHandler, responseParser, resultAdapter, null)
                .execute(NetworkRequest.defaultExecutor)
            return
        }
        Logger.log((secondary as AdController).tag, "Can't request PermissionRequest. NetworkRequestBuilder is null", true)
        callback.invoke(null)
    }

    /**
     * The presenter is reached weakly; once collected, the resume is silently dropped.
     */
    override fun onResume() {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            presenter.lifecycle.resume()
        }
    }

    /**
     * Each call builds a new AdComponent from the wrapped provider's dependency and a new
     * LazyValue over the factory.
     */
    override fun provide(): Any? {
        val dependency = (primary as ValueProvider).provide()
        val lazyValue = LazyValue.of(secondary as ValueFactory)
        return AdComponent(dependency as AdDependency, lazyValue)
    }

    /**
     * Same weak-reference forwarding as onPause: a collected presenter drops the call.
     */
    override fun pause() {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            presenter.lifecycle.pause()
        }
    }

    /**
     * Same weak-reference forwarding as onResume: a collected presenter drops the call.
     */
    override fun resume() {
        val presenter = (primary as AdHolder).ref.get() as AdPresenter?
        if (presenter != null) {
            presenter.lifecycle.resume()
        }
    }

    companion object {
        /**
         * Block kinds that parse assigns while it scans WebVTT lines.
         */
        private const val STATE_EOF = 0
        private const val STATE_NOTE = 1
        private const val STATE_STYLE = 2
        private const val STATE_OTHER = 3

        private fun createPrimary(type: Int): Any = when (type) {
            4 -> ByteReader()
            else -> {
                val referenceArray = ReferenceArray()
                referenceArray.items = arrayOfNulls<Reference<*>>(16)
                referenceArray.size = 0
                referenceArray
            }
        }

        private fun createSecondary(type: Int): Any = when (type) {
            4 -> StyleSheetParser()
            else -> ReferenceQueue<Any>()
        }

        /**
         * Returns the first ClickContext in the list, skipping every other value, or null for a
         * null list or when none is present.
         */
        @JvmStatic
        fun firstInstance(list: List<*>?): ClickContext? {
            if (list != null) {
                val clickContexts = ArrayList<Any?>()
                for (item in list) {
                    if (item is ClickContext) {
                        clickContexts.add(item)
                    }
                }
                return CollectionHelpers.firstOrNull(clickContexts) as ClickContext?
            }
            return null
        }

        /**
         * Prefers the text of value, falling back to the first list element's text only when value
         * is null or blank and the list is non-empty. Example: "  " with [42] gives "42".
         */
        @JvmStatic
        fun resolveText(value: Any?, list: List<*>?): String? {
            val text = value?.toString()
            return if ((text == null || TextHelpers.isBlank(text)) && list != null && !list.isEmpty()) {
                list[0]!!.toString()
            } else {
                text
            }
        }

        /**
         * The message is built by EventMessage, and only when logging is enabled.
         */
        @JvmStatic
        fun logInvalidValue(position: Int, action: EventAction, field: String) {
            val enabled = Logger.enabled
            if (enabled) {
                val message = EventMessage(action, field, position, 2)
                if (enabled) {
                    Logger.log("Event", message.invoke() as String, true)
                }
            }
        }
    }
}

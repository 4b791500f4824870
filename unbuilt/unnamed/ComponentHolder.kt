/*
 * ComponentHolder is one class that takes on many unrelated roles. Each constructor records a kind
 * code and fills three untyped slots, and each method casts those slots back to the types that
 * constructor stored. The roles include reading styled attributes, gating work constraints behind
 * a shared lock, running view animations in a coroutine scope, caching subtitle track sinks,
 * looking up view models, merging Compose input commands, building document mutations, tracking ad
 * events and handling ad web-view callbacks. An instance should only receive the methods of its
 * own role, because a slot holding another type throws ClassCastException at the cast.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.compose.ui.platform.AndroidComposeView
import com.explorestack.protobuf.Struct
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.ActionCodeSettings
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.firestore.model.DocumentKey
import com.google.firebase.firestore.model.mutation.FieldMask
import io.bidmachine.AdsType
import io.bidmachine.TrackEventType
import io.bidmachine.protobuf.AdExtension
import java.lang.ref.Reference
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class ComponentHolder : ComponentProvider, ExtractorSink, ComponentSource, SuccessListener, ResultListener,
    AdViewListener, ValueSupplier, ResponseListener,
    ConstraintListener, Continuation<Any?, Any?> {
    /**
     * Only get() reads this code: 1 selects the coroutine-service branch and every other value
     * selects the service-bundle branch. The other methods depend only on what the slots hold.
     */
    @JvmField
    var kind: Int = 0

    /**
     * The first slot. Its type depends on the constructor; for example it holds the Context for
     * attribute reading, the AdElement for web-view callbacks and the wrapped sink for track
     * routing.
     */
    @JvmField
    var primary: Any? = null

    /**
     * The second slot. It holds, for example, the TypedArray, the constraint controller array, the
     * coroutine scope or the view-model factory, depending on the constructor.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * The third slot. It holds, for example, the lock object for constraints, the animation map,
     * the command channel or the event dispatcher, and some constructors leave it null until a
     * method sets it.
     */
    @JvmField
    var tertiary: Any? = null

    companion object {
        @JvmField
        var instance: ComponentHolder? = null

        /**
         * Passes 0 as defStyleRes, so only defStyleAttr and the theme supply defaults. The
         * returned kind-4 holder owns the TypedArray, and the caller must call recycleAttributes
         * once it has finished reading.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): ComponentHolder {
            return ComponentHolder(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        /**
         * Plays every animator at once with the spec's easing and duration. The set is recorded in
         * the holder's view-to-set map, and the callback is attached through EndCallbackListener.
         */
        @JvmStatic
        fun animateViews(
            holder: ComponentHolder,
            view: View,
            spec: AnimationSpec,
            transitions: ArrayList<Any>,
            animators: List<Animator>,
            function: Function1<Any, Unit>
        ) {
            // The kind-17 constructor stores a synchronized WeakHashMap here, so an entry does not
            // keep its view reachable on its own.
            val running = holder.tertiary as MutableMap<View, AnimatorSet>
            val set = AnimatorSet()


            set.interpolator = (spec.easing as EasingSpec).toInterpolator()
            set.duration = kotlin.time.b.f(spec.duration)

            // Starts as true, so an empty transitions list still adds the hide listener. With
            // transitions [hiding, non-hiding], the loop stops at the second entry and no hide
            // listener is added.
            var needsListener = true
            for (transition in transitions) {
                if (!(transition as ViewTransition).hidesView()) {
                    needsListener = false
                    break
                }
            }

            if (needsListener) {
                set.addListener(HideOnEndListener(view))
            }

            // The listeners are registered and the map entry is written before start(), so all of
            // them are in place when start() delivers its first callback.
            set.playTogether(animators)
            set.addListener(AnimatorCleanupListener(view, running))
            set.addListener(EndCallbackListener(function, view))
            running[view] = set
            set.start()
        }
    }

    /**
     * An empty animator list runs the callback at once and launches nothing. Otherwise
     * RunAnimationsTask runs in the scope held in secondary, on the dispatcher held in primary,
     * and receives the callback.
     */
    fun runAnimations(
        view: View,
        hiding: Boolean,
        immediate: Boolean,
        plan: AnimationPlan,
        function: Function0<Unit>?
    ) {
        val spec = plan.spec as AnimationSpec
        val animators = plan.animators as ArrayList<Any>

        if (animators.isEmpty()) {
            function?.invoke()
            return
        }

        CoroutineLaunch.launch(
            secondary as LaunchScope,
            primary as DispatcherElement,
            null,
            RunAnimationsTask(
                immediate,
                animators,
                view,
                this,
                spec,
                hiding,
                function,
                null
            ),
            2
        )
    }

    /**
     * The scope held in secondary is cancelled and replaced with a fresh one built from the
     * dispatcher, so work launched by an earlier call stays in the old cancelled scope and does
     * not share a scope with the new render.
     */
    fun launchRender() {

        Scopes.cancel(secondary as LaunchScope, null)
        secondary = Scopes.of(primary as DispatcherElement)
        CoroutineLaunch.launch(
            secondary as LaunchScope,
            null,
            null,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.e(
                this,
                null,
                10
            ),
            3
        )
    }

    /**
     * Runs under the lock held in tertiary. The scan stops at the first controller whose current
     * value is non-null, which reports itself constrained and whose matching ids contain the id.
     * For example, if the network controller is constrained and matches "a", the result is false
     * for "a" and true for "b".
     */
    fun isWorkUnconstrained(workSpecId: String): Boolean {
        synchronized(tertiary!!) {
            var constrainedBy: ConstraintController? = null
            for (controller in secondary as Array<ConstraintController>) {
                val value = controller.currentValue
                if (value != null && controller.isConstrained(value)) {
                    if (controller.matchingIds.contains(workSpecId)) {
                        constrainedBy = controller
                        break
                    }
                }
            }
            if (constrainedBy != null) {
                WorkLog.get()
                    .debug(
                        ConstraintTags.TAG,
                        "Work " + workSpecId + " constrained by " + constrainedBy.javaClass.getSimpleName()
                    )
            }
            return constrainedBy == null
        }
    }

    /**
     * attachController runs first and does nothing for a null view. If either the view or the plan
     * is missing, the callback runs directly with no animation. Otherwise the animation runs with
     * hiding and immediate both false.
     */
    fun hideAndRun(
        view: View?, plan: AnimationPlan?, function: Function0<Unit>
    ) {
        attachController(view)
        if (view != null && plan != null) {
            runAnimations(view, false, false, plan, function)
        } else {
            function.invoke()
        }
    }

    /**
     * pieces must hold one more entry than types, because a piece is appended before each typed
     * value and the last piece after the loop. Codes 1 to 4 select text, longValue, intValue and
     * secondLongValue, each formatted with Locale.US and that index's format; any other code
     * appends nothing.
     */
    fun formatMessage(intValue: Int, text: String, longValue: Long, secondLongValue: Long): String {
        val formats = tertiary as ArrayList<String>
        val types = secondary as ArrayList<Int>
        val pieces = primary as ArrayList<String>
        val builder = StringBuilder()
        var index = 0
        // Worked example: pieces ["a", "/", ""], types [1, 2], formats [unused, "%05d"], text "x"
        // and longValue 42 produce "a" + "x" + "/" + "00042" + "", which is "ax/00042".
        while (index < types.size) {
            builder.append(pieces[index])
            when (types[index]) {
                1 -> builder.append(text)
                2 -> builder.append(
                    String.format(
                        Locale.US,
                        formats[index],
                        longValue
                    )
                )

                3 -> builder.append(
                    String.format(
                        Locale.US,
                        formats[index],
                        intValue
                    )
                )

                4 -> builder.append(
                    String.format(
                        Locale.US,
                        formats[index],
                        secondLongValue
                    )
                )
            }
            index++
        }

        return builder.append(pieces[types.size]).toString()
    }

    /**
     * Forwards unchanged to the sink held in primary.
     */
    override fun seekMap(map: SeekMapping) {
        (primary as ExtractorSink).seekMap(map)
    }

    override fun endTracks() {
        (primary as ExtractorSink).endTracks()
    }

    /**
     * Track type 3 is wrapped in a TranscodingTrackSink that uses the parser factory held in
     * secondary. The wrapper is cached per id in the SparseArray, so a repeated id returns the
     * same wrapper without calling primary.track again. All other types pass straight through and
     * are not cached.
     */
    override fun track(
        id: Int,
        type: Int
    ): TrackSink {
        val tracks = tertiary as SparseArray<TranscodingTrackSink>

        val result = when (type) {
            3 -> {
                tracks.get(id) ?: run {
                    val item = TranscodingTrackSink(
                        (primary as ExtractorSink).track(
                            id,
                            type
                        ),
                        secondary as SubtitleParserFactory
                    )
                    tracks.put(id, item)
                    item
                }
            }

            else -> {
                (primary as ExtractorSink).track(id, type)
            }
        }

        return result

    }

    /**
     * Continuation run after the token task. task.result throws if the task failed, and
     * checkNotNull throws if the token is null. The token, the email held in primary and the
     * optional settings held in secondary go to zzt on the FirebaseAuth instance for the user's
     * app.
     */
    override fun then(task: Task<Any?>): Any? {
        val result = task.result as GetTokenResult
        return FirebaseAuth.getInstance((tertiary as FirebaseUser).zza())
            .zzt(
                Preconditions.checkNotNull(result.token), primary as String,
                secondary as ActionCodeSettings?
            )
    }

    override fun onSuccess(obj: Any?) {
        obj as String?
    }

    /**
     * An existing model of the requested class is returned after its saved state is attached,
     * which happens only when the factory is a SavedStateCreator with a non-null lifecycle.
     * Otherwise a new model is created and stored under the key.
     */
    fun getViewModel(modelClass: Class<*>, key: String): StoredViewModel {
        val factory = secondary as ViewModelCreator

        val store = primary as ViewModelRegistry

        val models = store.models

        val existing = models[key] as StoredViewModel?

        if (modelClass.isInstance(existing)) {
            if (factory is SavedStateCreator) {
                val lifecycle = factory.lifecycle
                if (lifecycle != null) {
                    SavedStateAttacher.attach(existing, factory.registry, lifecycle)
                }
            }
            return existing!!
        } else {
            val extras = MutableExtras(
                tertiary as Extras
            )

            // The factory can read the key from the extras under VIEW_MODEL_KEY.
            extras.values[ExtrasKeys.VIEW_MODEL_KEY] = key

            // A factory class without an implementation of createWithExtras throws
            // AbstractMethodError on the JVM, so the no-extras create is used instead.
            val created: StoredViewModel = try {
                factory.createWithExtras(modelClass, extras)
            } catch (abstractMethodError: AbstractMethodError) {
                factory.create(modelClass)
            }

            // If the key already held a model of another class, that model is replaced and its
            // onCleared runs. For example, key "k" holding A and a request for B stores a new B
            // and clears A.
            val previous = models.put(key, created) as StoredViewModel?
            previous?.onCleared()
            return created
        }
    }

    /**
     * A dispatch left from the previous call is run synchronously first, so the earlier event is
     * delivered before the new one is queued. The new dispatch becomes the pending one and is
     * posted at the front of the handler's queue.
     */
    fun postFrameCallback(event: LifecycleEventKind) {
        val pending = tertiary as LifecycleDispatch?
        pending?.run()


        val dispatch = LifecycleDispatch(
            primary as androidx.lifecycle.a,
            event
        )

        tertiary = dispatch

        val handler = secondary as Handler
        handler.postAtFrontOfQueue(dispatch)
    }

    /**
     * A resource reference is resolved through ResourceLookup. The TypedArray's own value is used
     * when there is no reference or the lookup returns null.
     */
    fun getColorStateListAttr(index: Int): ColorStateList? {
        val attributes = secondary as TypedArray
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                val colorFromResource =
                    ResourceLookup.getColorStateList(
                        primary as Context,
                        resourceId
                    )
                if (colorFromResource != null) {
                    return colorFromResource
                }
            }
        }
        return attributes.getColorStateList(index)
    }

    /**
     * Unlike the color lookup, a non-zero resource id returns the ResourceLookup result even when
     * it is null, with no fallback to the TypedArray.
     */
    fun getDrawableAttr(index: Int): Drawable? {
        val attributes = secondary as TypedArray
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                return ResourceLookup.getDrawable(
                    primary as Context,
                    resourceId
                )
            }
        }
        return attributes.getDrawable(index)
    }

    /**
     * Returns null both when the attribute is missing and when it is not a resource reference. The
     * shared cache is locked during the lookup, so concurrent callers are serialized.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        val attributes = secondary as TypedArray
        if (attributes.hasValue(index)) {
            val resourceId = attributes.getResourceId(index, 0)
            if (resourceId != 0) {
                val cache = DrawableCache.get()
                val context = primary as Context
                synchronized(cache) {
                    return cache.manager.getDrawable(
                        context,
                        true,
                        resourceId
                    )
                }
            }
        }
        return null
    }

    /**
     * A zero resource id or a restricted context gives null. The TypedValue is created on first
     * use and kept in tertiary, so later calls reuse it.
     */
    fun getFontAttr(index: Int, style: Int, callback: FontCallback): Typeface? {
        val resourceId = (secondary as TypedArray).getResourceId(index, 0)
        if (resourceId != 0) {
            if (tertiary == null) {
                tertiary = TypedValue()
            }
            val context = primary as Context
            val value = tertiary as TypedValue
            if (!context.isRestricted) {
                return FontResolver.resolve(
                    context,
                    resourceId,
                    value,
                    style,
                    callback,
                    true
                )
            }
        }
        return null
    }

    /**
     * A recycled TypedArray must not be read again, so every attribute getter on this holder must
     * run before this call.
     */
    fun recycleAttributes() {
        (secondary as TypedArray).recycle()
    }

    /**
     * Runs in three passes under the lock. Every controller is detached first, then every
     * controller receives the new specs, and only then is this holder set back as each
     * controller's callback.
     */
    fun replaceConstraints(iterable: Iterable<*>) {
        synchronized(tertiary!!) {
            val detached = secondary as Array<ConstraintController>
            for (controller in detached) {
                // updateCallback is called only for controllers that actually had a callback, so
                // already detached controllers are left alone.
                if (controller.callback != null) {
                    controller.callback = null
                    controller.updateCallback(null, controller.currentValue)
                }
            }

            val replaced = secondary as Array<ConstraintController>
            for (controller in replaced) {
                controller.replace(iterable)
            }
            val attached = secondary as Array<ConstraintController>
            for (controller in attached) {
                // Controllers already pointing at this holder are skipped, so updateCallback is
                // not repeated for them.
                if (controller.callback != this) {
                    controller.callback = this
                    controller.updateCallback(this, controller.currentValue)
                }
            }
        }
    }

    /**
     * A controller with specs has them cleared and is removed from its tracker's listeners. A
     * controller with no specs is skipped, so removeListener is called only for controllers that
     * had specs.
     */
    fun clearConstraints() {
        synchronized(tertiary!!) {
            for (controller in secondary as Array<ConstraintController>) {
                val specs = controller.matchingSpecs
                if (!specs.isEmpty()) {
                    specs.clear()
                    controller.tracker.removeListener(controller)
                }
            }
        }

    }

    /**
     * Suspends on the channel held in tertiary until commands arrive. Each received command starts
     * a batch that absorbs every command already queued, and the batch is applied only while the
     * view has focus.
     */
    suspend fun observeInputFocus() {
        val iterator = CommandIterator(tertiary as CommandChannel)

        while (iterator.hasNext()) {
            var command = iterator.next() as InputCommand?
            val view = primary as AndroidComposeView
            val holder = secondary as InputManagerHolder
            val channel = tertiary as CommandChannel

            if (view.isFocused) {
                var restart: Boolean? = null
                var show: Boolean? = null

                // Collapses every queued command into one restart and one keyboard change
                while (command != null) {
                    // Ordinal 0 sets both the restart and the keyboard to true, and ordinal 1 sets
                    // both to false. Ordinals 2 and 3 set the keyboard only if no ordinal 1 came
                    // earlier. For example, [0, 3] restarts and then sets the keyboard from
                    // command 3, while [1, 2] only hides and restarts.
                    when (command.ordinal) {
                        0 -> {
                            restart = true
                            show = true
                        }

                        1 -> {
                            restart = false
                            show = false
                        }

                        2, 3 -> {
                            if (restart != false) {
                                show = command == InputCommand.ShowKeyboard
                            }
                        }
                    }
                    // tryReceive does not suspend, so the loop ends as soon as the channel is
                    // empty.
                    command = ReceiveResults.getOrNull(channel.tryReceive()) as InputCommand?
                }

                // A requested restart happens before the keyboard is shown or hidden.
                if (restart == true) {
                    (holder.manager as LazyRef)
                        .value
                        .let {
                            val inputMethodManager = it as InputMethodManager
                            inputMethodManager.restartInput(view)
                        }
                }

                show?.let { showKeyboard ->
                    if (showKeyboard) {
                        (holder.manager as LazyRef)
                            .value
                            .let {
                                val inputMethodManager = it as InputMethodManager
                                inputMethodManager.showSoftInput(view, 0)
                            }
                    } else {
                        val windowToken = view.windowToken
                        (holder.manager as LazyRef)
                            .value
                            .let {
                                val inputMethodManager = it as InputMethodManager
                                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
                            }

                    }
                }

                // Ordinal 1 restarts input only after the keyboard has been hidden.
                if (restart == false) {
                    (holder.manager as LazyRef)
                        .value
                        .let {
                            val inputMethodManager = it as InputMethodManager
                            inputMethodManager.restartInput(view)
                        }
                }
            } else {
                // While the view is unfocused, queued commands are drained and dropped, so they
                // are not applied when focus returns.
                while (ReceiveResults.getOrNull(channel.tryReceive()) != null) {
                }
            }
        }
    }

    /**
     * With a field mask, the result is a patch mutation limited to those fields. Without one, it
     * is a set mutation that takes the whole value. Both carry the precondition and the transforms
     * held in tertiary.
     */
    fun createQuery(key: DocumentKey, precondition: WritePrecondition): DocumentMutation {

        val mask = secondary as FieldMask?

        val value = primary as DocumentValue

        val transforms = tertiary as List<*>

        val mutation =
            if (mask != null) {
                PatchDocumentMutation(
                    key,
                    value,
                    mask,
                    precondition,
                    transforms
                )
            } else {
                SetDocumentMutation(
                    key,
                    value,
                    precondition,
                    transforms
                )
            }
        return mutation
    }

    fun trackEvent(
        ad: TrackedAd,
        type: TrackEventType,
        timestamps: EventTimestamps?,
        adsType: AdsType?,
        error: TrackingError?,
        details: EventDetails?
    ) {
        val recorder = primary as EventRecorder
        // A non-reportable error skips recording entirely but still reaches the URL step below.
        if (error == null || error.reportable) {
            val start: Long
            val finish: Long
            if (timestamps != null) {
                start = timestamps.start
                finish = timestamps.finish
            } else {
                // Without timestamps, start and finish are both the current time, giving a
                // zero-length event.
                finish = System.currentTimeMillis()
                start = finish
            }
            val enabled: Boolean
            val label: String?
            val value: Double?
            val payload: Struct?
            if (details != null) {
                enabled = details.enabled
                label = details.label
                value = details.value
                val builder: Struct.Builder? = details.payload
                payload = builder?.build()
            } else {
                label = null
                value = null
                payload = null
                enabled = false
            }
            val actionValue = type.actionValue
            // The event is recorded with the ad's own configuration first. The recorder's
            // configuration is used only when that call returns false.
            if (!EventRecorder.record(
                    ad.eventConfiguration, actionValue, enabled, start, finish,
                    adsType, label, value, payload, error
                )
            ) {
                EventRecorder.record(
                    recorder.configuration as AdExtension.EventConfiguration, actionValue, enabled, start, finish,
                    adsType, label, value, payload, error
                )
            }
        }
        // On error, the lookups use TrackEventType.Error and TrackingError, and pings go out only
        // when the error is reportable. On success, the lookup uses the event's own type, and a
        // failed ping reaches a kind-18 holder whose onResult reports it.
        if (error != null) {
            val source = ad as TrackingUrlSource
            val urls = io.bidmachine.n.c(source, TrackEventType.Error)
            val errorUrls = io.bidmachine.n.c(source, TrackEventType.TrackingError)
            val actionValue = type.actionValue
            if (urls != null && error.reportable) {
                TrackingLog.log(ErrorTrackingMessage(actionValue, error, 1))
                for (url in urls) {
                    io.bidmachine.n.d(
                        io.bidmachine.n.a(url as String, timestamps, actionValue, error.code, null),
                        TrackingRequestCallback(14, errorUrls, timestamps)
                    )
                }
            }
        } else {
            val source = ad as TrackingUrlSource
            val urls = io.bidmachine.n.c(source, type)
            val errorUrls = io.bidmachine.n.c(source, TrackEventType.TrackingError)
            if (urls != null) {
                TrackingLog.log(EventTrackingMessage(type, 5))
                for (url in urls) {
                    io.bidmachine.n.d(
                        io.bidmachine.n.a(url as String, timestamps, type.actionValue, -1, details),
                        ComponentHolder(errorUrls, timestamps, type, 18)
                    )
                }
            }
        }
    }

    /**
     * The activity constructor leaves tertiary null, so this returns after logging until a view
     * has been stored. Otherwise the view is handled on the UI thread.
     */
    fun hideLoading() {
        Log.i("HsdpLoadingPanel", "try to hideLoading")
        val view: View = tertiary as View? ?: return
        (primary as Activity).runOnUiThread(LoadingViewTask(2, this, view))
    }

    /**
     * A null view is ignored. Otherwise AttachViewTask runs in the stored scope on the stored
     * dispatcher.
     */
    fun attachController(view: View?) {
        if (view == null) return
        CoroutineLaunch.launch(
            secondary as LaunchScope,
            primary as DispatcherElement,
            null,
            AttachViewTask(
                this,
                view,
                null,
                13
            ),
            2
        )
    }

    /**
     * Only UI_MODE_NIGHT_YES counts as dark, so the undefined night mode reads as false.
     */
    fun isDarkMode(): Boolean {
        return ((primary as Activity).getResources().getConfiguration().uiMode and
                Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    }

    override fun onShow(view: AdWebView) {}

    /**
     * Callback for the kind-18 holder built in trackEvent. A null error is replaced with a generic
     * "Failed to track URL" error before it is reported.
     */
    override fun onResult(o: Any?) {
        val error = o as TrackingError?
        val reported = error ?: TrackingError.fromMessage("Failed to track URL")
        io.bidmachine.n.e(
            primary as List<*>?,
            secondary as EventTimestamps?,
            (tertiary as TrackEventType).actionValue,
            reported
        )
    }

    /**
     * A null response, a status other than 200 or 204, or a URL that fails to parse reports ERROR.
     * A parse exception is swallowed and ends up in the same ERROR report.
     */
    override fun onResponse(response: HttpResult?) {
        val context = tertiary as Context
        val handler = primary as UriHandler

        val callback = secondary as OpenCallback

        val status = OpenStatus.ERROR
        if (response == null) {
            OpenResults.report(status, callback)
            return
        }

        val code: Int = response.statusCode
        if ((code == 200 || code == 204)) {
            var uri: Uri? = null
            try {
                uri = UriParser.parse((response.url as URL).toURI().toString())
            } catch (ignore: Throwable) {
            }

            if (uri == null) {
                OpenResults.report(status, callback)
                return
            }

            // A URI the handler accepts opens with the current activity if its reference is still
            // set, and with the stored application context otherwise. Any other URI goes to
            // ExternalOpener.
            if (handler.canHandle(uri)) {
                var activity: Activity? = null
                val reference: Reference<*>? = ActivityTracker.currentActivity
                if (reference != null) {
                    activity = reference.get() as Activity?
                }

                handler.open(
                    activity ?: context,
                    uri,
                    callback
                )
            } else {
                ExternalOpener.open(
                    context,
                    uri,
                    callback
                )
            }
            return
        }

        OpenResults.report(status, callback)
    }

    /**
     * Each call builds a new object and caches nothing. Kind 1 combines three provided values into
     * a CoroutineService. Every other kind builds a ServiceBundle with a fresh IdSequence and
     * EventQueue.
     */
    override fun get(): Any {
        val result: Any

        when (kind) {
            1 -> {

                result = CoroutineService(
                    ((primary as ValueProvider)
                        .get() as CoroutineContext),
                    (secondary as ValueProvider)
                        .get() as ServiceStore,
                    (tertiary as ValueProvider)
                        .get() as ServiceConfig
                )
            }

            else -> {
                result = ServiceBundle(
                    IdSequence(26),
                    EventQueue(),
                    (primary as FetcherProvider)
                        .get() as ResourceFetcher,
                    (secondary as DataStoreProvider)
                        .get() as DataStore,
                    (tertiary as TrackerRegistry)
                        .get() as TrackerRegistry
                )
            }
        }

        return result
    }

    /**
     * Each call reads the three suppliers again and builds a new bundle.
     */
    override fun provide(): Any {
        return AdConfigBundle(
            ((primary as ValueSupplier)
                .provide() as AdSettings),
            ((secondary as ValueSupplier)
                .provide() as AdEndpoints),
            ((tertiary as ValueSupplier)
                .provide() as AdPolicies)
        )
    }

    /**
     * Redirects are reported the same way as navigation, with no touch point.
     */
    override fun onRedirect(view: AdWebView, url: String) {
        onNavigate(
            view,
            url,
            null
        )
    }

    override fun onStateChange(view: AdWebView, state: ViewState) {}

    override fun onLoadFailed(view: AdWebView, error: RenderError) {
        val element: AdElementBase = primary as AdElement
        element.listener.onLoadError(element, AdElementError(error.description))
    }

    override fun onUnload(view: AdWebView) {}

    /**
     * Opens are reported the same way as navigation, with no touch point.
     */
    override fun onOpen(view: AdWebView, url: String) {
        onNavigate(
            view,
            url,
            null
        )
    }

    override fun onMessage(view: AdWebView, message: String) {}

    /**
     * The event arguments are the URL followed by the point converted against the view, or null
     * when no point is given.
     */
    override fun onNavigate(
        view: AdWebView,
        url: String,
        point: Point?
    ) {
        (tertiary as AdEventDispatcher).dispatch(
            AdEventType.OnNavigate,
            url,
            ArrayLists.of(
                arrayOf<Any?>(
                    url,
                    if (point != null) {
                        AdRenderUtils.toAdPoint(
                            point,
                            view
                        )
                    } else {
                        null
                    }
                )
            )
        )
    }

    /**
     * Every resize is accepted, whatever the spec, state or offscreen flag.
     */
    override fun onResize(view: AdWebView, spec: ResizeSpec, state: ViewState, allowOffscreen: Boolean): Boolean {
        return true
    }

    override fun onHide(view: AdWebView) {}

    /**
     * Forwards the close event with no value and no arguments.
     */
    override fun onClose(view: AdWebView) {
        (tertiary as AdEventDispatcher).dispatch(
            AdEventType.OnClose,
            null, null
        )
    }

    /**
     * The failure is always logged. The expand callback is notified only when one is set.
     */
    override fun onExpandLoadFailed(view: AdWebView) {
        val controller = secondary as AdElementController
        val element = primary as AdElement
        val state = controller.state
        AdRenderUtils.log(state.logTag, "AdElement (" + element + ") - onAdFormExpandLoadFailed", false)
        state.expandCallback?.onLoadFailed()
    }

    /**
     * The flag is sent both as the event value and as a single-item argument list.
     */
    override fun onUseCustomClose(view: AdWebView, useCustomClose: Boolean) {
        (tertiary as AdEventDispatcher).dispatch(
            AdEventType.OnUseCustomClose,
            useCustomClose,
            SingletonLists.of(useCustomClose)
        )
    }

    override fun onExpand(view: AdWebView) {
        (tertiary as AdEventDispatcher).dispatch(
            AdEventType.OnExpand,
            null, null
        )
    }

    override fun onReady(view: AdWebView) {
        (primary as AdElement)

            .markReady()
    }

    /**
     * The success flag and URL are ignored, so the controller is told the page loaded in every
     * case.
     */
    override fun onPageFinished(view: AdWebView, url: String, webView: WebView, success: Boolean) {
        (secondary as AdElementController)
            .onPageLoaded(
                (primary as AdElement)

            )
    }

    override fun onMediaEvent(view: AdWebView, event: MediaEvent) {}

    /**
     * Only the error's description reaches the element's listener.
     */
    override fun onShowFailed(view: AdWebView, error: RenderError) {
        val element: AdElementBase = primary as AdElement
        element.listener.onShowError(element, AdElementError(error.description))
    }

    override fun onExpandLoadStart(view: AdWebView) {
        val controller = secondary as AdElementController
        val element = primary as AdElement
        val state = controller.state
        AdRenderUtils.log(state.logTag, "AdElement (" + element + ") - onAdFormExpandLoadStart", false)
        state.expandCallback?.onLoadStart()
    }

    /**
     * Only the error's description reaches the controller.
     */
    override fun onExpandFailed(view: AdWebView, error: RenderError) {
        (secondary as AdElementController)
            .onExpandError(
                (primary as AdElement),

                AdElementError(error.description)

            )
    }

    /**
     * Builds seven constraint controllers, four of which share the network tracker. requireNonNull
     * throws if the registry lacks any of the four trackers. The fresh Object in tertiary is the
     * lock used by the constraint methods.
     */
    constructor(trackers: TrackerRegistry, callback: ConstraintsCallback) {
        kind = 11
        val chargingTracker = Objects.requireNonNull(trackers.chargingTracker)
        val batteryTracker = Objects.requireNonNull(trackers.batteryTracker)
        val storageTracker = Objects.requireNonNull(trackers.storageTracker)
        val networkTracker = Objects.requireNonNull(trackers.networkTracker)
        val controllers = arrayOf<ConstraintController>(
            TrackerController(chargingTracker, 0),
            TrackerController(batteryTracker, 1),
            TrackerController(storageTracker, 4),
            TrackerController(networkTracker, 2),
            TrackerController(networkTracker, 3),
            NetworkRoamingController(networkTracker),
            NetworkMeteredController(networkTracker)
        )
        primary = callback
        secondary = controllers
        tertiary = Any()
    }

    /**
     * Set up for trackEvent, which reads the recorder from primary.
     */
    constructor(recorder: EventRecorder) {
        kind = 19
        primary = recorder
        secondary = ConcurrentHashMap<Any, Any>()
        tertiary = io.bidmachine.n()
    }

    /**
     * Set up for the web-view callbacks: the element, its controller and the dispatcher that
     * receives navigation, close and expand events.
     */
    constructor(element: AdElement, controller: AdElementController, dispatcher: AdEventDispatcher) {
        kind = 15
        primary = element
        secondary = controller
        tertiary = dispatcher
    }

    /**
     * tertiary stays null, so hideLoading does nothing until a view is stored there.
     */
    constructor(activity: Activity) {
        kind = 21
        tertiary = null
        primary = activity
        secondary = activity.getSystemService("window") as WindowManager?
    }

    /**
     * Only the application context is kept, so the holder does not keep the given context, such as
     * an Activity, reachable.
     */
    constructor(context: Context, handler: UriHandler, callback: OpenCallback) {
        kind = 14
        primary = handler
        secondary = callback
        val applicationContext = context.applicationContext
        tertiary = applicationContext
    }

    constructor(user: FirebaseUser, email: String, settings: ActionCodeSettings?) {
        kind = 20
        primary = email
        secondary = settings
        tertiary = user
    }

    /**
     * Handler() binds to the calling thread's Looper and throws on a thread without one.
     */
    constructor(owner: LifecycleSource) {
        kind = 0
        primary = androidx.lifecycle.a(owner)
        secondary = Handler()
    }

    /**
     * The Handler is bound to the main Looper, so it works from any thread.
     */
    constructor(service: ExecutorService) {
        kind = 12
        secondary = Handler(Looper.getMainLooper())
        tertiary = MainThreadExecutor(this, 2)
        primary = SerialTaskExecutor(0, service)
    }

    constructor(store: ViewModelRegistry, factory: ViewModelCreator, extras: Extras) {
        kind = 10
        primary = store
        secondary = factory
        tertiary = extras
    }

    constructor(output: ExtractorSink, parserFactory: SubtitleParserFactory) {
        kind = 2
        primary = output
        secondary = parserFactory
        tertiary = SparseArray<TranscodingTrackSink>()
    }

    /**
     * Delegates to the three-argument constructor with EmptyExtras.
     */
    constructor(store: ViewModelRegistry, factory: ViewModelCreator) : this(store, factory, EmptyExtras.INSTANCE)

    /**
     * tertiary starts null, and getFontAttr fills it with a TypedValue on first use.
     */
    constructor(context: Context, attributes: TypedArray) {
        kind = 4
        primary = context
        secondary = attributes
    }

    constructor(context: Context, locationManager: LocationManager) {
        kind = 7
        tertiary = LocationState()
        primary = context
        secondary = locationManager
    }

    /**
     * The generic form. trackEvent builds kind 18 with it, passing the URL list, the timestamps
     * and the event type.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        primary = first
        secondary = second
        tertiary = third
    }

    /**
     * version is not stored. A null list becomes the empty list, and a non-null list is wrapped as
     * an unmodifiable view.
     */
    constructor(version: Int, name: String?, items: ArrayList<*>?, data: ByteArray?) {
        kind = 6
        primary = name
        secondary = if (items == null) Collections.EMPTY_LIST else Collections.unmodifiableList(items)
        tertiary = data
    }

    constructor(view: AndroidComposeView) {
        kind = 3
        val context = view.context
        val holder = InputManagerHolder(Objects.requireNonNull(context))
        primary = view
        secondary = holder
        val selection = TextRangeDefaults.ZERO
        val text = AnnotatedText(6, "", null)
        TextEditState(text, selection)
        LazyFactory.create(LazyThreadMode.NONE, InputConnectionProvider(this, 16))
        // The command channel for observeInputFocus is created here with capacity Int.MAX_VALUE.
        tertiary = ChannelFactory.create(Int.MAX_VALUE, 6, null)
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 17 sets up the animation role: an IO dispatcher, a supervisor-backed scope and a
        // synchronized WeakHashMap for running sets. Any other kind puts the same empty list in
        // primary and secondary and leaves tertiary null.
        when (kind) {
            17 -> {
                val registry = DispatcherRegistry.INSTANCE
                val dispatcher = registry.ioDispatcher.value as DispatcherElement
                primary = dispatcher
                secondary = Scopes.of(kotlin.coroutines.f.d(JobFactory.supervisor(), dispatcher))
                val map = Collections.synchronizedMap(WeakHashMap<Any?, Any?>())
                tertiary = map
            }

            else -> {
                primary = Collections.EMPTY_LIST
                secondary = primary
            }
        }
    }
}

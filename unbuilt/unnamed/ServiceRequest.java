/*
 * Bundles several unrelated roles into one class: the `kind` value picked by each constructor
 * decides what the nine untyped slots hold and which methods make sense. Kind 2 serves
 * crash-reporting settings, with a current-settings reference, a task for callers to await, and a
 * cached-settings loader with expiry checks. `get()` assembles object graphs from providers for
 * kinds 6, 7 and the rest. Kind 4 tracks viewability and kinds 8, 9 and 10 wire a web view's
 * layout and bridge state together. `upload` batches stored events, sends them over HTTP and
 * records the outcome, using bare kind 0 instances as per-event scratch records; every method
 * casts slots to its kind's types, so the wrong kind fails.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.DataCollectionArbiter;
import com.google.firebase.crashlytics.internal.settings.SettingsProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONObject;

/**
 * Implements three interfaces; `get`, `b`, `c` and `destroy` are overrides, and each one only
 * works on instances whose slots hold the types it casts to.
 */
public final class ServiceRequest implements SettingsProvider, ValueProvider, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.p_2 {
    // Selects the role this instance plays; each constructor sets its own value.
    public final int kind;
    /**
     * Nine untyped slots whose meaning depends on `kind`. In kind 2, for example, `primary` is the
     * Context and `callback` the settings cache, while in `upload`'s scratch records `primary` is
     * the event time.
     */
    public Object primary;
    public Object tracker;
    public Object scope;
    public Object listener;
    public Object callback;
    public Object state;
    public Object peer;
    public Object settings;
    public Object holder;

    /**
     * Kind 0 carries no setup. `upload` creates these and fills the slots with one log event's
     * fields before copying them into a LogEvent.
     */
    public ServiceRequest() {
        kind = 0;
    }

    /**
     * Kind 2 settings provider. `settings` holds an AtomicReference to the current AppSettings,
     * read by `c()`. `holder` holds an AtomicReference to a TaskCompletionSource whose task `b()`
     * returns.
     */
    public ServiceRequest(Context context, SettingsRequest request, TimeProvider timeProvider, ScaledState scaledState, SettingsCache settingsCache, SettingsFetcher settingsFetcher, DataCollectionArbiter dataCollectionArbiter) {
        kind = 2;
        AtomicReference atomicReference = new AtomicReference<>();
        settings = atomicReference;
        holder = new AtomicReference<>(new TaskCompletionSource());
        this.primary = context;
        this.tracker = request;
        this.listener = timeProvider;
        scope = scaledState;
        this.callback = settingsCache;
        this.state = settingsFetcher;
        this.peer = dataCollectionArbiter;
        // Seeds the current settings with `DefaultSettings.create(timeProvider)`, so `c()` returns
        // those until another value is stored in the reference.
        atomicReference.set(DefaultSettings.create(timeProvider));
    }

    /**
     * Kind 1 takes its rendering and I/O dispatchers from the `DispatcherRegistry` singleton
     * rather than from the caller.
     */
    public ServiceRequest(StateSource viewStateFlow, StateSource animationStateFlow, MessageDispatchRunnable messageHandlerProvider) {
        kind = 1;
        DispatcherRegistry registry = DispatcherRegistry.instance;
        TaskDispatcher renderingScope = registry.rendering();
        TaskDispatcher ioScope = registry.io();
        // `getClass()` serves as a null check here: a missing dispatcher throws
        // NullPointerException now instead of at first use.
        renderingScope.getClass();
        ioScope.getClass();
        this.primary = viewStateFlow;
        this.tracker = animationStateFlow;
        scope = messageHandlerProvider;
        this.listener = renderingScope;
        callback = ioScope;
        // `state` becomes a coroutine scope built from `Jobs.supervisor()` plus the rendering
        // dispatcher.
        state = Scopes.create(kotlin.coroutines.f.d(Jobs.supervisor(), renderingScope));
        peer = new StateBox();
        // The view state starts as Idle inside an AtomicReference so it can be swapped atomically
        // later.
        settings = new AtomicReference<>(ViewState.Idle);
    }

    /**
     * Kind 5 keeps the application context rather than the given one, and creates its own
     * `ComponentHolder(13)` in `holder`.
     */
    public ServiceRequest(Context context, WorkSettings workSettings, ComponentHolder componentHolder, WorkTaskExecutor workTaskExecutor, WorkDatabase workDatabase, WorkItem workItem, ArrayList items) {
        kind = 5;
        holder = new ComponentHolder(13);
        primary = context.getApplicationContext();
        scope = componentHolder;
        this.tracker = workTaskExecutor;
        this.listener = workSettings;
        this.callback = workDatabase;
        this.state = workItem;
        this.settings = items;
    }

    /**
     * Kind 4 viewability tracker. The `queue` argument is only used for its config entries.
     */
    public ServiceRequest(CallbackQueue queue, TrackerListener trackerListener) {
        kind = 4;
        queue.getClass();
        this.primary = trackerListener;
        this.tracker = new NamedScope("ViewabilityTracker");
        // A plain Object used purely as the lock for `stopTracking`'s synchronized block.
        scope = new Object();
        ArrayList configs = queue.entries;
        // Builds one VisibilityTimer per config, each with a callback pointing back at this
        // instance. The initial capacity comes from `CollectionUtils.sizeOrDefault(configs, 10)`.
        ArrayList timers = new ArrayList<>(CollectionUtils.sizeOrDefault(configs, 10));
        int size = configs.size();
        int index = 0;
        while (index < size) {
            Object item = configs.get(index);
            index++;
            VisibilityConfig config = (VisibilityConfig) item;
            timers.add(new VisibilityTimer(config, new DispatchingCallback2(this, 1)));
        }
        this.listener = timers;
        callback = new ViewabilityObserver(this, 0);
        // Both flags start false. `stopTracking` sets both back to false while holding the lock.
        state = new AtomicBoolean(false);
        peer = new AtomicBoolean(false);
        // `settings` gets a copy-on-write list of the same timer objects, so iterating it sees a
        // snapshot even if the list changes meanwhile.
        this.settings = new CopyOnWriteArrayList<>(timers);
    }

    /**
     * Kind 10 bridge controller; `initializeBridge` relies on the slots set here.
     */
    public ServiceRequest(Context context, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.g creativePresenter,
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.b interactionHandler) {
        kind = 10;
        this.primary = creativePresenter;
        this.tracker = interactionHandler;
        DefaultDispatcher mainScope = CoroutineDispatchers.defaultDispatcher;
        ContextScope adrendererScope = Scopes.create(Dispatchers.getMain());
        scope = adrendererScope;
        // `listener` wraps `creativePresenter` and is the object `initializeBridge` sends its
        // script strings through.
        listener = new com.moloco.sdk.acm.services.d(creativePresenter, 6);
        callback = new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.a(context, this);
        // The bridge state starts at Default; `initializeBridge` resets it to Default again before
        // reporting it.
        state = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0.Default;
        // `peer` is a nested kind 9 instance that receives `creativePresenter` as its WebView and
        // shares this instance's main-thread scope.
        peer = new ServiceRequest(creativePresenter, context, adrendererScope);
        // `holder` and `settings` point at the same state flow instance.
        holder = settings = StateFlows.create(new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.w(true,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.y.None));
    }

    /**
     * Kind 8 keeps the application context plus eight scratch Rects that can be reused instead of
     * allocating new ones.
     */
    public ServiceRequest(Context context) {
        kind = 8;
        // A null context throws NullPointerException here, and so does a null application context
        // on the next check.
        context.getClass();
        Context applicationContext = context.getApplicationContext();
        applicationContext.getClass();
        primary = applicationContext;
        this.tracker = new Rect();
        scope = new Rect();
        listener = new Rect();
        callback = new Rect();
        state = new Rect();
        peer = new Rect();
        settings = new Rect();
        holder = new Rect();
    }

    /**
     * Kind 9 watches the web view's layout. `destroy()` undoes the listener registration made
     * here; `scope` is never set, so `destroy` skips its cancel step.
     */
    public ServiceRequest(WebView webView, Context context, ContextScope adrendererScope) {
        kind = 9;
        webView.getClass();
        context.getClass();
        this.primary = webView;
        DefaultDispatcher main = CoroutineDispatchers.defaultDispatcher;
        // `tracker` is the given scope plus the main dispatcher.
        this.tracker = Scopes.plus(adrendererScope, Dispatchers.getMain());
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.c0 layoutListener = new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.c0(this);
        listener = layoutListener;
        // Registering the listener here means the instance must be destroyed to stop receiving
        // layout callbacks from the WebView.
        webView.addOnLayoutChangeListener(layoutListener);
        // `state` and `callback` share one Boolean flow that starts at false. `initializeBridge`
        // on the owning kind 10 instance collects it.
        state = callback = StateFlows.create(Boolean.FALSE);
        // A kind 8 helper whose context and Rects back the layout data wrapped into the flow
        // below.
        ServiceRequest delegate = new ServiceRequest(context);
        peer = delegate;
        // `holder` and `settings` share a flow whose first value wraps the kind 8 delegate.
        // `initializeBridge` reads its current value and then collects later ones.
        holder = settings = StateFlows.create(new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0(delegate));
    }

    /**
     * Sets every slot directly. This is how kinds without a dedicated constructor, such as the
     * graph factories used by `get()`, are built.
     */
    public ServiceRequest(Object primary, Object tracker, Object scope, Object listener, Object callback, Object state, Object peer, Object settings, Object holder, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.tracker = tracker;
        this.scope = scope;
        this.listener = listener;
        this.callback = callback;
        this.state = state;
        this.peer = peer;
        this.settings = settings;
        this.holder = holder;
    }

    /**
     * Builds `prefix` plus the JSON text and logs it at debug level (3) only when that level is
     * enabled for the tag. The string is built even when nothing is logged.
     */
    public static void logSettings(JSONObject json, String prefix) {
        String message = ValueTypeKind.builder(prefix).append(json.toString()).toString();
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    @Override
    public Object get() {
        // Kind 6 builds an AdapterGraph, kind 7 a RequestGraph, and every other kind a LoadGraph.
        // Each `get()` call asks the providers again and returns a new graph.
        switch (kind) {
            case 6:
                {
                    // `primary` must be a DispatchingCallback2 whose `target` is a ContextHolder;
                    // the Context is taken from there.
                    Context context = ((ContextHolder) ((DispatchingCallback2) primary).target).context;
                    Object configuration = ((ValueProvider) tracker).get();
                    Object requestGraph = ((ValueProvider) scope).get();
                    // The LazyValue wrappers defer resolving those providers until the graph first
                    // needs them, while the plain `get()` calls resolve immediately.
                    LazyValue lazyFactory = LazyValue.of((LazyProvider) listener);
                    Object adapterFactory = ((ValueProvider) callback).get();
                    Object tracking = ((ValueProvider) state).get();
                    LazyValue lazyPeer = LazyValue.of((ValueProvider) peer);
                    LazyValue lazySettings = LazyValue.of((ValueProvider) settings);
                    Object reporter = ((ValueProvider) holder).get();
                    return new AdapterGraph(context, (AdConfiguration) configuration, (RequestGraph) requestGraph, lazyFactory,
                            (AdapterFactory) adapterFactory, (TrackingProvider) tracking, lazyPeer, lazySettings, (ErrorReporter) reporter);
                }
            case 7:
                {
                    Object configuration = ((ValueProvider) primary).get();
                    LazyValue lazyTracker = LazyValue.of((LazyProvider) tracker);
                    Object requestFactory = ((ValueProvider) scope).get();
                    Object workerPool = ((ValueProvider) listener).get();
                    Object callbackHandler = ((ValueProvider) callback).get();
                    Object loadStrategy = ((ValueProvider) state).get();
                    Object mediationRules = ((ValueProvider) peer).get();
                    Object timeoutPolicy = ((ValueProvider) settings).get();
                    Object configStore = ((ValueProvider) holder).get();
                    return new RequestGraph((AdConfiguration) configuration, lazyTracker, (RequestFactory) requestFactory, (WorkerPool) workerPool,
                            (RendererCallbackHandler) callbackHandler, (LoadStrategy) loadStrategy, (MediationRules) mediationRules,
                            (TimeoutPolicy) timeoutPolicy, (ConfigStore) configStore);
                }
            default:
                {
                    Object sessionConfig = ((ValueProvider) primary).get();
                    LazyValue lazyTracker = LazyValue.of((LazyProvider) tracker);
                    // Unlike `tracker`, the `scope` provider is resolved now and not wrapped
                    // lazily.
                    Object adapterGraph = ((LazyProvider) scope).get();
                    AdRenderer adRenderer = (AdRenderer) ((ValueProvider) listener).get();
                    Object configuration = ((ValueProvider) callback).get();
                    Object adapterFactory = ((ValueProvider) state).get();
                    Object tracking = ((ValueProvider) peer).get();
                    LazyValue lazySettings = LazyValue.of((ValueProvider) settings);
                    Object reporter = ((ValueProvider) holder).get();
                    return new LoadGraph((SessionConfig) sessionConfig, lazyTracker, (AdapterGraph) adapterGraph, adRenderer,
                            (AdConfiguration) configuration, (AdapterFactory) adapterFactory, (TrackingProvider) tracking, lazySettings,
                            (ErrorReporter) reporter);
                }
        }
    }

    /**
     * Passes each edge of the source rect through `j0.z` with the stored Context and writes the
     * four results into the target rect. The source rect is not modified.
     */
    public void convertRect(Rect csGlobalVisibleRect, Rect androidGlobalVisibleRect) {
        float left = csGlobalVisibleRect.left;
        Context context = (Context) this.primary;
        androidGlobalVisibleRect.set(com.moloco.sdk.internal.publisher.j0.z(context, left),
                com.moloco.sdk.internal.publisher.j0.z(context, csGlobalVisibleRect.top),
                com.moloco.sdk.internal.publisher.j0.z(context, csGlobalVisibleRect.right),
                com.moloco.sdk.internal.publisher.j0.z(context, csGlobalVisibleRect.bottom));
    }

    /**
     * Only for kind 10. It resets the bridge state, then sends script calls through `listener` in
     * a fixed order: supports, state, placement type. Next it pushes the nested kind 9 instance's
     * current layout value, then launches two collectors on `scope`: one for its Boolean flow and
     * one for its layout flow.
     */
    public void initializeBridge() {
        this.state = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0.Default;
        com.moloco.sdk.acm.services.d bridge = (com.moloco.sdk.acm.services.d) this.listener;
        bridge.getClass();
        bridge.b("mraidbridge.setSupports(false,false,false,false,true)");
        // Reads the state back after resetting it, so `setState` always reports the Default
        // value's string.
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0 bridgeState = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.b0) this.state;
        bridgeState.getClass();
        // `JSONObject.quote` escapes the value into a JSON string literal so it can be embedded in
        // the script call.
        bridge.b("mraidbridge.setState(" + JSONObject.quote(bridgeState.a) + ")");
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0 placementType = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.a0.Inline;
        bridge.b("mraidbridge.setPlacementType(" + JSONObject.quote("inline") + ")");
        ServiceRequest serviceRequest = (ServiceRequest) this.peer;
        // `peer` must be the kind 9 instance built in the kind 10 constructor; its `holder` flow's
        // current value supplies the initial data.
        bridge.h(((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.d0) ((StateHolder) serviceRequest.holder).getValue()).a);
        StateHolder flagFlow = (StateHolder) serviceRequest.state;
        SuspendBlock onFlag = new SuspendBlock(this, null, 4);
        FlowOnEach flagEach = new FlowOnEach(flagFlow, onFlag, 2);
        ContextScope coroutineScope = (ContextScope) scope;
        FlowUtils.launchIn(flagEach, coroutineScope);
        StateHolder layoutFlow = (StateHolder) serviceRequest.holder;
        SuspendTaskLambda suspendTaskLambda = new SuspendTaskLambda(this, null, 28);
        FlowUtils.launchIn(new FlowOnEach(layoutFlow, suspendTaskLambda, 2), coroutineScope);
    }

    /**
     * Returns the task of whichever TaskCompletionSource the AtomicReference holds at call time,
     * so swapping the source gives later callers a different task.
     */
    @Override
    public Task b() {
        return ((TaskCompletionSource) ((AtomicReference) holder).get()).getTask();
    }

    /**
     * Cancels `scope` when it holds a job, then removes the layout listener from the View in
     * `primary`. For kind 9 `scope` is null, so only the listener is removed.
     */
    @Override
    public void destroy() {
        Cancellable job = (ObservingJob) scope;
        if (job != null) {
            job.cancel(null);
        }
        ((View) primary)
                .removeOnLayoutChangeListener((com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.c0) listener);
    }

    /**
     * Returns the AppSettings currently stored in the kind 2 AtomicReference.
     */
    @Override
    public AppSettings c() {
        return (AppSettings) ((AtomicReference) settings).get();
    }

    /**
     * Returns null in four cases: `cacheBehavior` matches 2 (cache skipped), nothing is cached,
     * the settings have expired and `cacheBehavior` does not match 3, or an exception occurs while
     * reading or parsing, which is logged. Expiry example: `expiresAtMillis` 1000 and current time
     * 2000 gives null unless behavior matches 3.
     */
    public AppSettings loadCachedSettings(int cacheBehavior) {
        AppSettings result = null;
        AppSettings loaded;
        Exception error;
        try {
            if (ValueTypeKind.matches(2, cacheBehavior)) {
                return null;
            }
            JSONObject json = ((SettingsCache) callback).read();
            if (json == null) {
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "No cached settings data found.", null);
                }
                return null;
            }
            loaded = ((ScaledState) scope).parse(json);
            logSettings(json, "Loaded cached settings: ");
            ((TimeProvider) this.listener).getClass();
            long currentTimeMillis = System.currentTimeMillis();
            // Matching 3 bypasses the expiry test, so stale settings are still returned.
            if (!ValueTypeKind.matches(3, cacheBehavior) && loaded.expiresAtMillis < currentTimeMillis) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Cached settings have expired.", null);
                    return null;
                }
                return null;
            }
        } catch (Exception caught) {
            error = caught;
            Log.e("FirebaseCrashlytics", "Failed to get cached settings", error);
            return result;
        }
        // This try covers only the verbose log; if that fails, `result` is set to `loaded` and the
        // parsed settings are still returned after logging the error.
        try {
            if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "Returning cached settings.", null);
            }
            return loaded;
        } catch (Exception caught) {
            error = caught;
            result = loaded;
        }
        Log.e("FirebaseCrashlytics", "Failed to get cached settings", error);
        return result;
    }

    /**
     * Loops over batches for one target until the store has nothing pending or a send succeeds.
     * Response status 1 comes from HTTP 200; 2 from 404, 5xx or an IOException; 4 from 400; and 3
     * from any other outcome, including an unknown backend or undecodable extras. Status 2 marks
     * the batch failed and reschedules with `attempt + 1`. Statuses 3 and 4 record the batch and
     * fetch the next one.
     */
    public void upload(UploadTarget target, int attempt) {
        // Non-null `extras` adds a client-metrics event, can supply an auth token and endpoint
        // override, and clears stored metrics after a successful send.
        byte[] extras = target.extras;
        WorkHandler scheduler = (WorkHandler) this.listener;
        EventStore store = (EventStore) this.state;
        TransportBackend backend = ((BackendRegistry) this.tracker).get(target.backendName);
        long nextDelay;
        while (true) {
            // When the store reports nothing to send, the loop ends with a next-call delay of 0.
            if (!(Boolean) store.execute(new UploaderQuery(this, target, 0))) {
                nextDelay = 0L;
                break;
            }
            Iterable events = (Iterable) store.execute(new UploaderQuery(this, target, 1));
            ArrayList sent = new ArrayList<>();
            // An empty event list returns at once, without recording a next call or rescheduling.
            if (!events.iterator().hasNext()) {
                return;
            }
            BackendResponse response;
            // A missing backend yields status 3, so the fetched events are handed to `StoreTask`
            // 11 below and the loop moves on.
            if (backend == null) {
                Logging.debug("Uploader", "Unknown backend for %s, deleting event batch for it...", target);
                response = new BackendResponse(3, -1L, null);
            } else {
                // Only events sharing the first event's pseudonymous id and id provider go into this batch.
                ArrayList batch = new ArrayList<>();
                // Events whose id or provider differ from the first event's are left out of
                // `sent`, so they stay in the store for a later pass of the loop.
                TransportEvent first = ((PersistedEvent) events.iterator().next()).event;
                String pseudonymousId = first.pseudonymousId;
                String idProviderClass = first.idProviderClass;
                for (PersistedEvent persisted : (Iterable<PersistedEvent>) events) {
                    TransportEvent event = persisted.event;
                    String eventPseudonymousId = event.pseudonymousId;
                    String eventIdProviderClass = event.idProviderClass;
                    if (Objects.equals(pseudonymousId, eventPseudonymousId) && Objects.equals(idProviderClass, eventIdProviderClass)) {
                        batch.add(event);
                        sent.add(persisted);
                    }
                }
                // The metrics event reuses the batch's pseudonymous id, so it passes the same-id
                // check made before sending.
                if (extras != null) {
                    EventStore metricsStore = (EventStore) this.holder;
                    Objects.requireNonNull(metricsStore);
                    ClientMetrics metrics = (ClientMetrics) store.execute(new MetricsQuery(metricsStore, 0));
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap<>();
                    builder.eventMillis = ((Clock) this.peer).getTime();
                    builder.uptimeMillis = ((Clock) this.settings).getTime();
                    builder.transportName = "GDT_CLIENT_METRICS";
                    builder.pseudonymousId = pseudonymousId;
                    Encoding protoEncoding = new Encoding("proto");
                    metrics.getClass();
                    WorkHandler encoder = ProtoEncoders.encoder;
                    encoder.getClass();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    try {
                        // An encoding IOException is ignored, and whatever bytes reached the
                        // stream become the payload.
                        encoder.encode(metrics, stream);
                    } catch (IOException ignored) {}
                    byte[] encoded = stream.toByteArray();
                    builder.payload = new EncodedPayload(protoEncoding, encoded);
                    TransportEvent metricsEvent = builder.build();
                    batch.add(((CctBackend) backend).decorate(metricsEvent));
                }
                CctBackend cctBackend = (CctBackend) backend;
                // Groups events by transport name, e.g. names a, b, a give {a: [e1, e3], b: [e2]}.
                // The order of requests then follows HashMap iteration, not event order.
                HashMap bySource = new HashMap<>();
                int size = batch.size();
                int index = 0;
                while (index < size) {
                    Object item = batch.get(index);
                    index++;
                    TransportEvent event = (TransportEvent) item;
                    String transportName = event.transportName;
                    if (!bySource.containsKey(transportName)) {
                        ArrayList group = new ArrayList<>();
                        group.add(event);
                        bySource.put(transportName, group);
                    } else {
                        ((List) bySource.get(transportName)).add(event);
                    }
                }
                ArrayList requests = new ArrayList<>();
                for (Map.Entry entry : (Set<Map.Entry>) bySource.entrySet()) {
                    // Client and device info for a group is read only from the group's first
                    // event.
                    TransportEvent sample = (TransportEvent) ((List) entry.getValue()).get(0);
                    PriorityTier tier = PriorityTier.DEFAULT;
                    long time = cctBackend.wallClock.getTime();
                    long uptime = cctBackend.uptimeClock.getTime();
                    Integer sdkVersion = sample.getInt("sdk-version");
                    String model = sample.getString("model");
                    String hardware = sample.getString("hardware");
                    String device = sample.getString("device");
                    String product = sample.getString("product");
                    String osBuild = sample.getString("os-uild");
                    String manufacturer = sample.getString("manufacturer");
                    String fingerprint = sample.getString("fingerprint");
                    String country = sample.getString("country");
                    String locale = sample.getString("locale");
                    String mccMnc = sample.getString("mcc_mnc");
                    String applicationBuild = sample.getString("application_build");
                    AndroidClientInfo androidInfo = new AndroidClientInfo(sdkVersion, model, hardware, device, product, osBuild,
                            manufacturer, fingerprint, locale, country, mccMnc, applicationBuild);
                    ClientInfo clientInfo = new ClientInfo(androidInfo);
                    Integer logSource;
                    String logSourceName;
                    try {
                        // Numeric transport names become the integer log source and others become
                        // the source name, e.g. "123" becomes 123 while "GDT_CLIENT_METRICS"
                        // becomes a name.
                        logSource = Integer.parseInt((String) entry.getKey());
                        logSourceName = null;
                    } catch (NumberFormatException ignored) {
                        logSourceName = (String) entry.getKey();
                        logSource = null;
                    }
                    ArrayList logEvents = new ArrayList<>();
                    for (TransportEvent event : (List<TransportEvent>) entry.getValue()) {
                        EncodedPayload payload = event.payload;
                        List encryptedList = event.encryptedExperimentIdsList;
                        byte[] encryptedIds = event.encryptedExperimentIds;
                        Encoding encoding = payload.encoding;
                        byte[] bytes = payload.bytes;
                        ServiceRequest logEvent;
                        // Proto payload bytes go into `state` and JSON payloads are decoded as
                        // UTF-8 into `peer`. Any other encoding is warned about and the event is
                        // skipped.
                        if (encoding.equals(new Encoding("proto"))) {
                            logEvent = new ServiceRequest();
                            logEvent.state = bytes;
                        } else {
                            if (!encoding.equals(new Encoding("json"))) {
                                Logging.warn("CctTransportBackend", "Received event of unsupported encoding %s. Skipping...",
                                        encoding);
                                continue;
                            }
                            Charset charset = Charset.forName("UTF-8");
                            String json = new String(bytes, charset);
                            logEvent = new ServiceRequest();
                            logEvent.peer = json;
                        }
                        logEvent.primary = event.eventMillis;
                        logEvent.tracker = event.uptimeMillis;
                        String tzOffset = (String) event.metadata.get("tz-offset");
                        // A missing tz-offset entry becomes 0; otherwise the string is parsed as a
                        // long.
                        logEvent.scope = tzOffset == null ? 0L : Long.valueOf(tzOffset).longValue();
                        int netType = event.getInt("net-type");
                        // Network type and mobile subtype are looked up by their integer codes in
                        // static tables.
                        NetworkType networkType = (NetworkType) NetworkType.lookup.get(netType);
                        int mobileSubtype = event.getInt("mobile-subtype");
                        MobileSubtype subtype = (MobileSubtype) MobileSubtype.lookup.get(mobileSubtype);
                        logEvent.settings = new NetworkConnectionInfo(networkType, subtype);
                        Integer eventCode = event.code;
                        if (eventCode != null) {
                            logEvent.listener = eventCode;
                        }
                        Integer productId = event.productId;
                        if (productId != null) {
                            ProductInfo productInfo = new ProductInfo(productId);
                            ProductContext productContext = new ProductContext(productInfo);
                            OverrideKind overrideKind = OverrideKind.EVENT_OVERRIDE;
                            logEvent.callback = new EventContext(productContext);
                        }
                        byte[] clearIds = event.clearExperimentIds;
                        // Experiment ids are built only when at least one of the three sources is
                        // present. Encrypted list entries are encoded first, then the single
                        // encrypted array, using Base64 flag 2 (NO_WRAP); an empty encoded list is
                        // passed as null.
                        if (clearIds != null || encryptedIds != null || encryptedList != null) {
                            if (clearIds == null) {
                                clearIds = null;
                            }
                            ArrayList encodedIds = new ArrayList<>();
                            if (encryptedList != null) {
                                int count = encryptedList.size();
                                ArrayList encodedList = new ArrayList<>(count);
                                for (byte[] ids : (List<byte[]>) encryptedList) {
                                    encodedList.add(Base64.encodeToString(ids, 2));
                                }
                                encodedIds.addAll(encodedList);
                            }
                            if (encryptedIds != null) {
                                encodedIds.add(Base64.encodeToString(encryptedIds, 2));
                            }
                            if (encodedIds.isEmpty()) {
                                encodedIds = null;
                            }
                            logEvent.holder = new ExperimentIds(encodedIds, clearIds);
                        }
                        // Collects the names of any missing time fields. If any are missing,
                        // `Errors.illegalState` is called and `upload` returns without sending
                        // anything.
                        String missing;
                        if ((Long) logEvent.primary == null) {
                            missing = " eventTimeMs";
                        } else {
                            missing = "";
                        }
                        if ((Long) logEvent.tracker == null) {
                            missing = missing.concat(" eventUptimeMs");
                        }
                        if ((Long) logEvent.scope == null) {
                            missing = missing.concat(" timezoneOffsetSeconds");
                        }
                        if (missing.isEmpty()) {
                            long eventTime = (Long) logEvent.primary;
                            Integer code = (Integer) logEvent.listener;
                            EventContext eventContext = (EventContext) logEvent.callback;
                            long eventUptime = (Long) logEvent.tracker;
                            byte[] protoPayload = (byte[]) logEvent.state;
                            String jsonPayload = (String) logEvent.peer;
                            long timezoneOffset = (Long) logEvent.scope;
                            NetworkConnectionInfo connection = (NetworkConnectionInfo) logEvent.settings;
                            ExperimentIds experimentIds = (ExperimentIds) logEvent.holder;
                            logEvents.add(new LogEvent(eventTime, code, eventContext, eventUptime, protoPayload, jsonPayload, timezoneOffset,
                                    connection, experimentIds));
                            continue;
                        }
                        Errors.illegalState("Missing required properties:".concat(missing));
                        return;
                    }
                    requests.add(new LogRequest(time, uptime, clientInfo, logSource, logSourceName, logEvents));
                }
                BatchedLogRequest batchRequest = new BatchedLogRequest(requests);
                URL endpoint = cctBackend.endpoint;
                // Every path out of this labeled block sets `response` before leaving it.
                send: {
                    String authToken;
                    // Decoded extras may supply an auth token and a replacement endpoint. An
                    // IllegalArgumentException while decoding ends the attempt with status 3.
                    if (extras != null) {
                        try {
                            BackendExtras decoded = BackendExtras.decode(extras);
                            authToken = decoded.authToken;
                            if (authToken == null) {
                                authToken = null;
                            }
                            String url = decoded.url;
                            if (url != null) {
                                endpoint = CctBackend.parseUrl(url);
                            }
                        } catch (IllegalArgumentException ignored) {
                            response = new BackendResponse(3, -1L, null);
                            break send;
                        }
                    } else {
                        authToken = null;
                    }
                    // Keeps the first event's pseudonymous id only if every event in the batch has
                    // the same id. On the first mismatch it logs a warning and sends no id; an
                    // empty batch also sends none.
                    Iterator iterator = batch.iterator();
                    IOException failure;
                    failed: {
                        String batchPseudonymousId;
                        checked: {
                            if (iterator.hasNext()) {
                                batchPseudonymousId = ((TransportEvent) iterator.next()).pseudonymousId;
                                int count = batch.size();
                                int position = 0;
                                String otherId;
                                do {
                                    if (position >= count) {
                                        break checked;
                                    }
                                    Object item = batch.get(position);
                                    position++;
                                    otherId = ((TransportEvent) item).pseudonymousId;
                                } while (Objects.equals(batchPseudonymousId, otherId));
                                Logging.warn("CctTransportBackend", "Invalid pseudonymous id event found: %s", otherId);
                            }
                            try {
                                if (false) {
                                    throw (IOException) null;
                                }
                                batchPseudonymousId = null;
                            } catch (IOException caught) {
                                failure = caught;
                                break failed;
                            }
                        }
                        try {
                            HttpRequest request = new HttpRequest(endpoint, batchRequest, authToken, batchPseudonymousId);
                            BackendCall call = new BackendCall(cctBackend, 8);
                            // Sends the request, following at most a few redirects.
                            int redirectsLeft = 5;
                            HttpResponse httpResponse;
                            // Sends at most five times. Each redirect rebuilds the request with
                            // the same body, token and id. With constant redirects, the counter
                            // goes 5 to 4 and onward, and after the fifth send it reaches 0, so
                            // that fifth response's status is used.
                            do {
                                httpResponse = call.send(request);
                                URL redirect = (URL) httpResponse.redirectUrl;
                                if (redirect != null) {
                                    Logging.debug("CctTransportBackend", "Following redirect to: %s", redirect);
                                    BatchedLogRequest body = (BatchedLogRequest) request.body;
                                    String requestToken = (String) request.authToken;
                                    String requestPseudonymousId = (String) request.pseudonymousId;
                                    request = new HttpRequest(redirect, body, requestToken, requestPseudonymousId);
                                } else {
                                    request = null;
                                }
                            } while (request != null && --redirectsLeft >= 1);
                            int httpStatus = httpResponse.code;
                            if (httpStatus == 200) {
                                long nextRequestMillis = httpResponse.nextRequestMillis;
                                String token = httpResponse.token;
                                response = new BackendResponse(1, nextRequestMillis, token);
                                break send;
                            }
                            // Example classification: 403 gives status 3, 404 or 503 gives 2, and
                            // 400 gives 4.
                            response = httpStatus < 500 && httpStatus != 404 ? httpStatus == 400 ? new BackendResponse(4, -1L, null) : new BackendResponse(3, -1L, null)
                                    : new BackendResponse(2, -1L, null);
                            break send;
                        } catch (IOException caught) {
                            failure = caught;
                        }
                    }
                    // An IOException from building or sending the request is logged and treated as
                    // status 2, so the batch is retried.
                    Logging.error(failure, "CctTransportBackend", "Could not make request to the backend");
                    response = new BackendResponse(2, -1L, null);
                }
                // Only a response carrying a token triggers the reflective provider update.
                // Failures there are logged and never change the response.
                if (idProviderClass != null && response.token != null) {
                    try {
                        Class<PseudonymousIdProvider> providerType = PseudonymousIdProvider.class;
                        Class loadedClass = Class.forName(idProviderClass);
                        if (providerType.isAssignableFrom(loadedClass)
                                && loadedClass.getConstructor(Context.class).newInstance((Context) this.primary) != null) {
                            throw new ClassCastException();
                        }
                    } catch (Exception caught) {
                        Logging.error(caught, "Uploader", "Could not update pseudonymous id via ".concat(idProviderClass));
                    }
                }
            }
            int status = response.status;
            // Status 2 marks the sent events failed and schedules a retry with the attempt count
            // raised by one, skipping the next-call bookkeeping below.
            if (status == 2) {
                store.execute(new MarkFailedTask(this, sent, target, 15));
                scheduler.scheduleUpload(target, attempt + 1, true);
                return;
            }
            // Any status other than 2 hands the sent events to `StoreTask` 11 before further
            // handling.
            store.execute(new StoreTask(11, this, sent));
            if (status != 1) {
                if (status == 4) {
                    // For status 4, counts sent events per transport name, e.g. two "a" and one
                    // "b" give {a: 2, b: 1}, and stores the counts.
                    HashMap failures = new HashMap<>();
                    int size = sent.size();
                    int index = 0;
                    while (index < size) {
                        Object item = sent.get(index);
                        index++;
                        String transportName = ((PersistedEvent) item).event.transportName;
                        if (!failures.containsKey(transportName)) {
                            failures.put(transportName, 1);
                            continue;
                        }
                        failures.put(transportName, ((Integer) failures.get(transportName)).intValue() + 1);
                    }
                    store.execute(new StoreTask(12, this, failures));
                }
                // Statuses 3 and 4 go back to the top of the loop to fetch the next batch.
                continue;
            }
            // A successful send uses the server's next-request delay, clamped so it is never
            // negative.
            nextDelay = Math.max(0L, response.nextRequestDelay);
            if (extras != null) {
                store.execute(new ClearMetricsTask(this, 16));
            }
            break;
        }
        // Records when the next call may run, then schedules another upload at the same attempt
        // count if the store in `scope` still has pending events for the target.
        store.execute(new RecordNextCallTask(this, nextDelay, target));
        EventStore eventStore = (EventStore) scope;
        eventStore.getClass();
        if ((Boolean) eventStore.query(new PendingEventsQuery(eventStore, target, 0))) {
            scheduler.scheduleUpload(target, attempt, true);
        }
    }

    /**
     * Only for kind 4. Under the `scope` lock, it clears the first flag, and if the weakly held
     * view is still alive, launches a ViewTask for it and removes the layout observer. It then
     * stops every timer and clears the second flag.
     */
    public void stopTracking() {
        synchronized (scope) {
            ((AtomicBoolean) state).set(false);
            // `holder` may be null or its view may have been collected; either way, the
            // view-specific steps are skipped.
            Reference reference = (WeakReference) this.holder;
            View view;
            if (reference != null) {
                view = (View) reference.get();
            } else {
                view = null;
            }
            if (view != null) {
                ((NamedScope) tracker).launch(null, new ViewTask(6, view));
                ViewUtils.removeObserver(view, (ViewabilityObserver) callback);
            }
            ArrayList timers = (ArrayList) this.listener;
            int size = timers.size();
            int index = 0;
            while (index < size) {
                Object item = timers.get(index);
                index++;
                ((VisibilityTimer) item).stop();
            }
            ((AtomicBoolean) peer).set(false);
            Unit unit = Unit.INSTANCE;
        }
    }
}

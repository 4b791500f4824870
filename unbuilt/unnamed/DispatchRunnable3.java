/*
 * Runs one deferred action chosen by an integer opcode fixed at construction, using one receiver
 * and three argument objects held in final fields. Opcodes 0, 1, 2, 9 and 22 do their work inline:
 * they release an AudioTrack and maintain the shared release counter, hand an event to a
 * registered transport backend, build and send a Firestore aggregation request, write session
 * metadata, and open a link. Every other opcode casts the four stored objects and forwards them to
 * a static method on another class. Callers must supply objects whose runtime types match the
 * casts of the chosen opcode, or run throws ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinAd;
import com.facebook.appevents.suggestedevents.ViewOnClickListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.ump.FormError;
import com.google.firebase.firestore.AggregateField;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.firestore.util.AsyncQueue;
import com.google.protobuf.ExtensionRegistryLite;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.mbridge.msdk.config.component.load.LoadCpt;
import com.mbridge.msdk.config.component.wei.WeiCpt;
import com.mbridge.msdk.config.dynamic.baseview.webview.ComponentWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.logging.Logger;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Runnable that performs one of several deferred actions, selected by the opcode.
 */
public final class DispatchRunnable3 implements Runnable {
    /**
     * What target and the three arguments hold depends only on opcode; each branch casts them to
     * the types it needs, so the same field can be an AudioTrack in one runnable and a String in
     * another.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    /**
     * Final, so a given instance always performs the same action each time it is run.
     */
    public final int opcode;
    public final Object target;

    /**
     * The constructor takes the receiver and the three arguments first and the opcode last, while
     * the fields are declared in a different order; match call sites against this parameter order.
     */
    public DispatchRunnable3(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.opcode = i;
        this.target = obj;
        this.arg1 = obj2;
        this.arg2 = obj3;
        this.arg3 = obj4;
    }

    @Override
    public final void run() {
        HashSet hashSet;
        switch (this.opcode) {
            case 0:
                AudioTrack audioTrack = (AudioTrack) this.target;
                RegexMatchState regexMatchState = (RegexMatchState) this.arg1;
                Handler handler = (Handler) this.arg2;
                AudioTrackConfig trackConfig = (AudioTrackConfig) this.arg3;
                // Flush comes before release so queued audio is dropped before the track's
                // resources go; the finally block ensures that the listener notification and the
                // counter decrement happen even when either call throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The handler is only dereferenced when a listener state was given, and the
                    // post is skipped once the handler's looper thread has ended, because a
                    // message posted there would never run.
                    if (regexMatchState != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new TaggedRunnable(6, regexMatchState, trackConfig));
                    }
                    // The shared release executor is shut down once no release is pending.
                    synchronized (AudioTrackReleaser.releaseLock) {
                        // Each scheduled release is counted, so with two releases pending the
                        // count goes from 2 to 1 and the executor stays alive; the last one takes
                        // it from 1 to 0, shuts the executor down and clears the field.
                        int i = AudioTrackReleaser.pendingReleaseCount - 1;
                        AudioTrackReleaser.pendingReleaseCount = i;
                        if (i == 0) {
                            AudioTrackReleaser.releaseExecutor.shutdown();
                            AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
                return;
            case 1:
                // The scheduler's null check through getClass runs before the try block, so a null
                // scheduler escapes run as a NullPointerException instead of reaching the
                // callback.
                EventScheduler scheduler = (EventScheduler) this.target;
                TransportContext transportContext = (TransportContext) this.arg1;
                String str = transportContext.backendName;
                ScheduleCallback scheduleCallback = (ScheduleCallback) this.arg2;
                EventInternal eventInternal = (EventInternal) this.arg3;
                scheduler.getClass();
                Logger logger = EventScheduler.LOGGER;
                try {
                    TransportBackend backend = scheduler.backendRegistry.get(str);
                    // An unregistered backend name is not thrown; it is logged and reported to the
                    // callback as an IllegalArgumentException carrying the same message.
                    if (backend == null) {
                        String format = "Transport backend '" + str + "' is not registered";
                        logger.warning(format);
                        scheduleCallback.onSchedule(new IllegalArgumentException(format));
                        return;
                    }
                    // The backend decorates the event, and the decorated copy is then handed to an
                    // OperationRunner, which runs inside the guard's critical section; a null
                    // result to the callback signals success.
                    EventInternal decorated = ((DecoratingBackend) backend).decorate(eventInternal);
                    scheduler.guard.runCriticalSection(new OperationRunner(scheduler, transportContext, decorated, 2));
                    scheduleCallback.onSchedule(null);
                    return;
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    scheduleCallback.onSchedule(e);
                    return;
                }
            case 2:
                // The network store comes from the client's nested fields; whether its network is
                // enabled decides between sending a request and failing right away.
                FirestoreClient firestoreClient = (FirestoreClient) this.target;
                Query query = (Query) this.arg1;
                List<AggregateField> list = (List) this.arg2;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.arg3;
                NetworkStore networkStore = firestoreClient.i.b;
                Task task;
                if (networkStore.networkEnabled) {
                    final HeaderFilter headerFilter = networkStore.datastore;
                    ProtoSerializer serializer = headerFilter.serializer;
                    com.google.firebase.firestore.core.h coreTarget;
                    // The query target is computed lazily and cached on the query.
                    synchronized (query) {
                        // The target is derived from the query's field a on first use and stored
                        // in d while holding the query's lock, so concurrent runs see and share
                        // one instance.
                        if (query.d == null) {
                            query.d = query.k(query.a);
                        }
                        coreTarget = query.d;
                    }
                    // The encoded target supplies both the structured query placed inside the
                    // aggregation and the parent name used as the request name.
                    QueryTarget queryTarget = serializer.encodeQueryTarget(coreTarget);
                    HashMap hashMap = new HashMap();
                    AggregationQueryBuilder queryBuilder = AggregationQuery.newBuilder();
                    queryBuilder.setStructuredQuery(queryTarget.getStructuredQuery());
                    ArrayList arrayList = new ArrayList();
                    HashSet hashSet2 = new HashSet();
                    int i3 = 1;
                    // Aggregations are deduplicated by their key a: each new key gets the alias
                    // aggregate_N in first-seen order. For keys k1, k2, k1 this yields aggregate_1
                    // for k1 and aggregate_2 for k2, and the third field is skipped; hashMap keeps
                    // alias-to-key pairs for reading the response.
                    for (AggregateField aggregateField : list) {
                        String str2 = aggregateField.a;
                        if (hashSet2.contains(str2)) {
                            hashSet = hashSet2;
                        } else {
                            hashSet2.add(str2);
                            String str3 = "aggregate_" + i3;
                            i3++;
                            hashMap.put(str3, str2);
                            AggregationBuilder aggregationBuilder = Aggregation.newBuilder();
                            FieldReferenceBuilder fieldBuilder = FieldReference.newBuilder();
                            fieldBuilder.setFieldPath(aggregateField.getFieldPath());
                            FieldReference fieldReference = (FieldReference) fieldBuilder.build();
                            // A count aggregation uses the default count message and ignores the
                            // field reference; an average wraps that field reference in its own
                            // message.
                            if (aggregateField instanceof AggregateField.CountAggregateField) {
                                hashSet = hashSet2;
                                aggregationBuilder.setCount(CountAggregation.getDefaultInstance());
                            } else if (aggregateField instanceof AggregateField.AverageAggregateField) {
                                hashSet = hashSet2;
                                AvgAggregationBuilder avgBuilder = AvgAggregation.newBuilder();
                                avgBuilder.setField(fieldReference);
                                aggregationBuilder.setAvg((AvgAggregation) avgBuilder.build());
                            } else {
                                // Any other aggregation type goes to Assertions.fail and the
                                // branch returns without sending a request.
                                Assertions.fail("Unsupported aggregation");
                                return;
                            }
                            // The alias set here is what the server echoes back, so it must match
                            // the key stored in hashMap for the same field.
                            aggregationBuilder.setAlias(str3);
                            arrayList.add((Aggregation) aggregationBuilder.build());
                            hashSet2 = hashSet;
                        }
                    }
                    queryBuilder.addAllAggregations(arrayList);
                    AggregationQuery aggregationQuery = (AggregationQuery) queryBuilder.build();
                    AggregationRequestBuilder requestBuilder = AggregationRequest.newBuilder();
                    requestBuilder.setName(queryTarget.getParent());
                    requestBuilder.setData(aggregationQuery);
                    FirestoreChannelClient channelClient = headerFilter.channel;
                    RpcMethod method = FragmentUtil.runAggregationQueryMethod;
                    // The RPC method descriptor is built lazily with double-checked locking: a
                    // lock-free read first, then a recheck inside the class lock, so at most one
                    // descriptor is stored and later runs skip the lock.
                    if (method == null) {
                        synchronized (FragmentUtil.class) {
                            method = FragmentUtil.runAggregationQueryMethod;
                            if (method == null) {
                                RpcMethodBuilder methodBuilder = RpcMethod.newBuilder();
                                // The method is server-streaming and named RunAggregationQuery on
                                // the google.firestore.v1.Firestore service; its marshallers are
                                // built from the default request and response instances so
                                // messages can be parsed back into those types.
                                methodBuilder.type = RpcMethodType.SERVER_STREAMING;
                                methodBuilder.fullName = RpcMethod.fullMethodName("google.firestore.v1.Firestore", "RunAggregationQuery");
                                methodBuilder.sampledToLocalTracing = true;
                                AggregationRequest defaultRequest = AggregationRequest.getDefaultInstance();
                                ExtensionRegistryLite extensionRegistryLite = ProtoMarshallers.extensionRegistry;
                                methodBuilder.requestMarshaller = new ProtoMarshaller(defaultRequest);
                                AggregationResponse defaultResponse = AggregationResponse.getDefaultInstance();
                                methodBuilder.responseMarshaller = new ProtoMarshaller(defaultResponse);
                                RpcMethod builtMethod = methodBuilder.build();
                                FragmentUtil.runAggregationQueryMethod = builtMethod;
                                method = builtMethod;
                            }
                        }
                    }
                    AggregationRequest request = (AggregationRequest) requestBuilder.build();
                    channelClient.getClass();
                    // The call starts only once the channel task has completed, on the async
                    // queue's executor; the completion listener then resolves this intermediate
                    // source with the server's answer.
                    final TaskCompletionSource taskCompletionSource2 = new TaskCompletionSource();
                    ListenerRegistry listenerRegistry = channelClient.callProvider;
                    ((Task) listenerRegistry.channelTask).continueWithTask(((AsyncQueue) listenerRegistry.asyncQueue).a, new TaskContinuation(28, listenerRegistry, method)).addOnCompleteListener(channelClient.asyncQueue.a, new CallCompletionListener(channelClient, taskCompletionSource2, request, 3));
                    // On the worker queue, the raw response is turned into the caller's result,
                    // with the alias map used to match each returned alias to its aggregation key.
                    task = taskCompletionSource2.getTask().continueWith(headerFilter.workerQueue.a, new TaskContinuation(16, headerFilter, hashMap));
                } else {
                    // With the network disabled, no request is built and the result is an
                    // already-failed task with code UNAVAILABLE.
                    task = Tasks.forException(new FirebaseFirestoreException("Failed to get result from server.",
                            FirebaseFirestoreException.Code.UNAVAILABLE));
                }
                // Both outcomes, success or failure, are forwarded into the caller's completion
                // source, so the caller gets a single task either way.
                task.addOnSuccessListener(new ResultSuccessListener(taskCompletionSource, 0)).addOnFailureListener(new ResultFailureListener(taskCompletionSource, 0));
                return;
            case 3:
                // Opcodes 3 to 8 only unpack the stored objects and pass them straight to static
                // methods; the casts determine which constructor argument must have which type.
                ImageViewUtils.b((String) this.target, (com.applovin.impl.sdk.l) this.arg1, (ImageView) this.arg2, (Uri) this.arg3);
                return;
            case 4:
                InMobiSdk.a((Context) this.target, (String) this.arg1, (JSONObject) this.arg2, (SdkInitializationListener) this.arg3);
                return;
            case 5:
                LoadCpt.h((LoadCpt) this.target, (String) this.arg1, (com.mbridge.msdk.config.component.load.model.a) this.arg2, (com.mbridge.msdk.config.component.base.b) this.arg3);
                return;
            case 6:
                MaxFullscreenAdImpl.r((MaxFullscreenAdImpl) this.target, (Activity) this.arg1, (Context) this.arg2, (com.applovin.impl.i) this.arg3);
                return;
            case 7:
                MaxFullscreenAdImpl.m((MaxFullscreenAdImpl) this.target, (String) this.arg1, (String) this.arg2, (Activity) this.arg3);
                return;
            case 8:
                MediationServiceImpl.d((MediationServiceImpl) this.target, (com.applovin.impl.g3) this.arg1, (Long) this.arg2, (MaxAdListener) this.arg3);
                return;
            case 9:
                // Writes session metadata under the identifier in arg1; each write is skipped when
                // there is nothing to write.
                ListenerRegistry listenerRegistry2 = (ListenerRegistry) this.target;
                String str5 = (String) this.arg1;
                Map map = (Map) this.arg2;
                List list2 = (List) this.arg3;
                SessionMetadataStore metadataStore = (SessionMetadataStore) listenerRegistry2.metadataStore;
                AtomicMarkableReference atomicMarkableReference = (AtomicMarkableReference) listenerRegistry2.userId;
                // The user id is taken from the atomic reference and written only when that
                // reference is non-null; its mark is not consulted here.
                if (((String) atomicMarkableReference.getReference()) != null) {
                    metadataStore.writeUserId(str5, (String) atomicMarkableReference.getReference());
                }
                // An empty key map or an empty rollout list causes no write, so those stored
                // entries are left as they were.
                if (!map.isEmpty()) {
                    metadataStore.writeKeys(str5, map, false);
                }
                if (!list2.isEmpty()) {
                    metadataStore.writeRollouts(str5, list2);
                    return;
                }
                return;
            case 10:
                ViewOnClickListener.a((JSONObject) this.target, (String) this.arg1, (ViewOnClickListener) this.arg2, (String) this.arg3);
                return;
            case 11:
                WeiCpt.i((WeiCpt) this.target, (com.mbridge.msdk.config.component.wei.model.a) this.arg1, (ComponentWebView) this.arg2, (com.mbridge.msdk.config.component.base.b) this.arg3);
                return;
            case 12:
                // The static call takes its arguments in a different order from the fields: arg2,
                // arg3, target, then arg1.
                com.applovin.impl.privacy.cmp.a.f((com.applovin.impl.m0) this.arg2, (com.applovin.impl.privacy.cmp.a.a_2) this.arg3, (com.applovin.impl.privacy.cmp.a) this.target, (FormError) this.arg1);
                return;
            case 13:
                // Opcodes 13 and 14 call overloads with the same name, told apart only by the
                // parameter types that the casts produce.
                com.vungle.ads.internal.load.c.a((File) this.target, (com.vungle.ads.internal.load.c) this.arg1, (com.vungle.ads.internal.downloader.l) this.arg2, (com.vungle.ads.internal.load.i) this.arg3);
                return;
            case 14:
                com.vungle.ads.internal.load.c.a((com.vungle.ads.internal.downloader.l) this.target, (com.vungle.ads.internal.load.i) this.arg1, (com.vungle.ads.internal.load.c) this.arg2, (com.vungle.ads.internal.downloader.c) this.arg3);
                return;
            case 15:
                com.applovin.impl.sdk.d.b((com.applovin.impl.sdk.d) this.target, (File) this.arg1, (com.applovin.impl.sdk.d.c) this.arg2, (com.applovin.impl.sdk.d.a) this.arg3);
                return;
            case 16:
                com.applovin.impl.g1.c((com.applovin.impl.g1) this.target, (AppLovinNativeAdImpl) this.arg1, (Activity) this.arg2, (Uri) this.arg3);
                return;
            case 17:
                com.applovin.impl.g1.d((com.applovin.impl.g1) this.target, (com.applovin.impl.adview.a) this.arg1, (Activity) this.arg2, (Uri) this.arg3);
                return;
            case 18:
                com.applovin.impl.mediation.h.o((com.applovin.impl.mediation.h) this.target, (MaxAdapter.OnCompletionListener) this.arg1, (MaxAdapterInitializationParameters) this.arg2, (Activity) this.arg3);
                return;
            case 19:
                com.applovin.impl.mediation.h.g((com.applovin.impl.mediation.h) this.target, (MaxAdapterResponseParameters) this.arg1, (MaxAdFormat) this.arg2, (Activity) this.arg3);
                return;
            case 20:
                com.applovin.impl.i2.a((com.applovin.impl.i2) this.target, (String) this.arg1, (com.applovin.impl.h2) this.arg2, (JSONObject) this.arg3);
                return;
            case 21:
                com.applovin.impl.j.a((com.applovin.impl.j) this.target, (com.applovin.impl.j.b) this.arg1, (String) this.arg2, (String) this.arg3);
                return;
            case 22:
                // Opens a link and reports FAILED or OPENED through the callback; a null
                // dispatching callback or context throws NullPointerException at the getClass
                // checks.
                DispatchingCallback2 dispatchingCallback = (DispatchingCallback2) this.target;
                Context context = (Context) this.arg1;
                Uri uri = (Uri) this.arg2;
                OpenCallback openCallback = (OpenCallback) this.arg3;
                dispatchingCallback.getClass();
                context.getClass();
                String uri2 = uri.toString();
                // An empty URI string fails immediately, before any normalization is attempted.
                if (uri2 == null || uri2.length() == 0) {
                    openCallback.onResult(OpenResult.FAILED);
                    return;
                }
                Context applicationContext = context.getApplicationContext();
                applicationContext.getClass();
                // The normalized URL decides the routing below, and an empty or null result fails
                // just like an empty input.
                String resolvedUrl = UrlNormalizer.normalize(uri2);
                if (resolvedUrl == null || resolvedUrl.length() == 0) {
                    openCallback.onResult(OpenResult.FAILED);
                    return;
                }
                // The flag set starts empty and is filled only when the normalized URL parses; for
                // bmcp=lraw__rcp the split gives lraw, an empty part and rcp, and dropping blank
                // parts leaves the set {lraw, rcp}.
                Set set = EmptySetHolder.INSTANCE;
                Uri resolvedUri = null;
                try {
                    resolvedUri = UriUtils.parseOrNull(resolvedUrl);
                } catch (Throwable th) {
                    // An unparsable URL is handled like a missing one.
                }
                if (resolvedUri != null) {
                    String queryParameter = resolvedUri.getQueryParameter("bmcp");
                    Iterable parts = (Iterable) StringsKt.split(queryParameter == null ? "" : queryParameter, new String[]{"_"}, 0, 6);
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj : parts) {
                        if (!StringsKt.isBlank((String) obj)) {
                            arrayList2.add(obj);
                        }
                    }
                    set = CollectionUtils.toSet(arrayList2);
                }
                // With lraw, the original string from before normalization is the one that gets
                // opened, even though the flags were read from the normalized URL.
                if (set.contains("lraw")) {
                    // With rcp as well, the bmcp parameter is removed from the original URI: the
                    // query is cleared and rebuilt without it, so a=1&bmcp=lraw_rcp becomes a=1.
                    if (set.contains("rcp")) {
                        Uri originalUri = null;
                        try {
                            originalUri = UriUtils.parseOrNull(uri2);
                        } catch (Throwable th) {
                            // An unparsable URL is left unchanged.
                        }
                        if (originalUri != null) {
                            Collection excluded = (Collection) ArrayUtils.toSet(new String[]{"bmcp"});
                            excluded.getClass();
                            // The excluded collection always contains bmcp, so this branch always
                            // rebuilds the query whenever the original URI parses.
                            if (!excluded.isEmpty()) {
                                Uri.Builder clearQuery = originalUri.buildUpon().clearQuery();
                                clearQuery.getClass();
                                UriUtils.appendQueryExcluding(clearQuery, originalUri, excluded);
                                originalUri = clearQuery.build();
                                originalUri.getClass();
                            }
                            uri2 = originalUri.toString();
                            uri2.getClass();
                        }
                    }
                    Uri targetUri = null;
                    try {
                        targetUri = UriUtils.parseOrNull(uri2);
                    } catch (Throwable th) {
                        // An unparsable URL is reported as a failure below.
                    }
                    // If the chosen string cannot be parsed into a URI, the callback gets FAILED
                    // and no intent is sent.
                    if (targetUri == null) {
                        openCallback.onResult(OpenResult.FAILED);
                        return;
                    }
                    Object outcome;
                    try {
                        Outcome.Companion companion = Outcome.COMPANION;
                        Intent intent = new Intent("android.intent.action.VIEW", targetUri);
                        // FLAG_ACTIVITY_NEW_TASK lets the view intent be started from a context
                        // that is not an Activity, which Android otherwise rejects.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        openCallback.onResult(OpenResult.OPENED);
                        outcome = Unit.INSTANCE;
                    } catch (Throwable th2) {
                        Outcome.Companion companion2 = Outcome.COMPANION;
                        outcome = new OutcomeFailure(th2);
                    }
                    if (Outcome.exceptionOrNull(outcome) != null) {
                        openCallback.onResult(OpenResult.FAILED);
                        return;
                    }
                    return;
                } else if (LinkChecker.requiresResolution(resolvedUrl)) {
                    Executors.newSingleThreadExecutor().execute(new DispatchRunnable(applicationContext, resolvedUrl, openCallback, 19));
                    return;
                } else {
                    LinkOpenerState openerState = LinkOpener.state;
                    LinkOpener.open(IntentBuilder.build(applicationContext, resolvedUrl), openCallback);
                    return;
                }
            case 23:
                // The observer and activity come from arg3 and arg2, and the view group is passed
                // last from arg1.
                com.applovin.impl.r2.c((com.applovin.impl.r2) this.target, (Activity) this.arg2, (AppLovinFullscreenAdViewObserver) this.arg3, (ViewGroup) this.arg1);
                return;
            case 24:
                com.applovin.impl.s1.e((com.applovin.impl.s1) this.target, (String) this.arg1, (String) this.arg2, (Throwable) this.arg3);
                return;
            case 25:
                com.vungle.ads.internal.t2.a((com.vungle.ads.internal.t2) this.target, (Context) this.arg1, (String) this.arg2, (InitCallback) this.arg3);
                return;
            case 26:
                com.inmobi.media.ub.a((com.inmobi.media.ub) this.target, (String) this.arg1, (String) this.arg2, (String) this.arg3);
                return;
            // Every opcode not listed above, including negative values and values past 26, reaches
            // this display-error forward.
            default:
                com.applovin.impl.x2.q((AppLovinAdViewEventListener) this.target, (AppLovinAd) this.arg1, (AppLovinAdView) this.arg2, (AppLovinAdViewDisplayErrorCode) this.arg3);
                return;
        }
    }
}

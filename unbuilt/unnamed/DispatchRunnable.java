/*
 * Lets many unrelated callbacks share one Runnable class. The constructor stores three untyped
 * arguments and a kind code, and run() casts the arguments to the types the chosen case expects
 * before acting on them. The caller must pair each kind with arguments of the matching types and
 * order, because a mismatch only shows up as a failed cast when run() executes. Many cases forward
 * the arguments to a listener or a static helper. The larger ones write Firestore mutations, look
 * up a named query, load a data bundle, allocate a query target or refresh a period queue tracker.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import cn.thinkinganalyticsclone.android.utils.DNSService;
import cn.thinkinganalyticsclone.android.utils.RequestListener;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.AppLovinError;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.common.util.BiConsumer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.LoadBundleTaskProgress;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.core.AsyncEventListener;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.core.Query;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.vungle.ads.internal.AnalyticsClient;
import com.vungle.ads.internal.protos.Sdk;

import io.bidmachine.AdPlacementConfig;
import io.bidmachine.AdProcessCallback;
import io.bidmachine.AdRequest;
import io.bidmachine.AdsFormat;
import io.bidmachine.BidMachine;
import io.bidmachine.BidTokenCallback;
import io.bidmachine.protobuf.sdk.MaskedSignals;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

// Runs one of several deferred actions, selected by kind, on up to three captured arguments.
public final class DispatchRunnable implements Runnable {
    /**
     * Arguments are stored untyped, and each case casts them in field order, except case 4, which
     * hands third to its helper before second.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Codes 0 to 28 each have their own case; any other value, negative ones included, runs the
     * default branch.
     */
    public final int kind;

    public DispatchRunnable(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
    @Override
    public final void run() {
        // Every case returns or ends right after its action, so no case falls through into
        // another.
        switch (kind) {
            case 0: {
                // Cases 0, 3, 4, 5, 9, 11, 12, 18, 25, 26 and 27 only cast the three arguments and
                // forward them to a static method, with no checks of their own.
                io.bidmachine.o owner = (io.bidmachine.o) first;
                AdRequest.n(owner, (MaskedSignals.Builder) second, (SignalsCallback) third);
                return;
            }
            case 1: {
                AdLoader adLoader = (AdLoader) first;
                AdRequestParams params = (AdRequestParams) second;
                ErrorValue error = (ErrorValue) third;
                // getClass() acts as a null check: a null params throws NullPointerException
                // before the listener is consulted.
                params.getClass();
                // The listener is read when run() executes, not when the runnable was built; if it
                // is null by then, the error is dropped.
                AdLoaderListener listener = adLoader.listener;
                if (listener != null) {
                    listener.onLoadError(adLoader, params, error);
                }
                return;
            }
            case 2: {
                AdLoader adLoader = (AdLoader) first;
                LoadResult result = (LoadResult) second;
                LoadDetails details = (LoadDetails) third;
                // Same pattern as case 1 for a completed load, but result and details are passed
                // on without a null check.
                AdLoaderListener listener = adLoader.listener;
                if (listener != null) {
                    listener.onLoadResult(adLoader, result, details);
                }
                return;
            }
            case 3:
                AnalyticsClient.b((Sdk.SDKError.Reason) first, (String) second,
                        (com.vungle.ads.internal.util.s) third);
                return;
            case 4:
                // The helper takes the ad before the listener, so here the ad sits in third and
                // the listener in second, the reverse of case 5's layout.
                AppLovinAdServiceImpl.f((AppLovinAdServiceImpl) first, (AppLovinAd) third,
                        (AppLovinAdLoadListener) second);
                return;
            case 5:
                AppLovinAdServiceImpl.b((AppLovinAdServiceImpl) first, (AppLovinError) second,
                        (AppLovinAdLoadListener) third);
                return;
            case 6: {
                AsyncEventListener asyncEventListener = (AsyncEventListener) first;
                Object obj = second;
                FirebaseFirestoreException firebaseFirestoreException = (FirebaseFirestoreException) third;
                // When the listener's flag c is true, the event and its exception are dropped;
                // otherwise both go to onEvent on its field b.
                if (!asyncEventListener.c) {
                    asyncEventListener.b.onEvent(obj, firebaseFirestoreException);
                    return;
                }
                return;
            }
            case 7: {
                TaskCallable taskCallable = (TaskCallable) first;
                Executor executor = (Executor) second;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) third;
                // call() must return a Task, whose result is continued on the given executor with
                // a CompletionForwarder of kind 7 built around the completion source.
                try {
                    ((Task) taskCallable.call()).continueWith(executor, new CompletionForwarder(taskCompletionSource, 7));
                } catch (Exception e) {
                    // A failing call(), or a result that is not a Task, fails the source with that
                    // exception.
                    taskCompletionSource.setException(e);
                } catch (Throwable throwable) {
                    // Errors and other non-Exception throwables are wrapped, so the source is
                    // still failed rather than left pending.
                    taskCompletionSource.setException(new IllegalStateException("Unhandled throwable in callTask.", throwable));
                }
                return;
            }
            case 8: {
                ((Runnable) third).getClass();
                // The runnable was null-checked first, so a null runnable throws before the
                // pending list is touched.
                CallbackQueue callbackQueue = (CallbackQueue) first;
                // Clearing comes before posting, so anything still pending is removed before the
                // handler can run the posted runnable.
                callbackQueue.pending.clear();
                ((Handler) second).post((Runnable) third);
                return;
            }
            case 9:
                BidMachine.b((BidTokenCallback) first, (Context) second, (AdPlacementConfig) third);
                return;
            case 10: {
                Charset encoding = ConfigGetParameterHandler.e;
                ((BiConsumer) first).accept((String) second,
                        (ConfigContainer) third);
                return;
            }
            case 11:
                CrashlyticsCore.i((CrashlyticsCore) first, (Throwable) second, (Map) third);
                return;
            case 12:
                DNSService.a((URL) first, (RequestListener) second, (String) third);
                return;
            case 13: {
                final FirestoreClient firestoreClient = (FirestoreClient) first;
                final List list = (List) second;
                final TaskCompletionSource completionSource = (TaskCompletionSource) third;
                final SyncEngine syncEngine = firestoreClient.i;
                // The callback check runs before the transaction, so nothing is written locally if
                // it throws.
                syncEngine.assertCallback("writeMutations");
                LocalStore localStore = syncEngine.localStore;
                // One Timestamp is taken before the transaction and handed to the store operation,
                // so the whole batch gets a single local write time.
                final Timestamp now = Timestamp.now();
                // Keys go into a set, so a key that appears twice in the mutation list is kept
                // once.
                HashSet hashSet = new HashSet();
                for (Mutation mutation : (List<Mutation>) list) {
                    hashSet.add(mutation.key);
                }
                // The local write runs inside one persistence transaction and returns the new
                // batch id together with the changes it produced.
                final WriteResult writeResult = (WriteResult) localStore.persistence.runTransactionWithResult("Locally write mutations", new StoreOperation(localStore, hashSet, list, now, 4));
                int batchId = writeResult.batchId;
                HashMap userCallbacks = syncEngine.userCallbacks;
                // Completion sources are grouped per current user and then keyed by batch id; a
                // user's map is created on that user's first write.
                Map map = (Map) userCallbacks.get(syncEngine.currentUser);
                if (map == null) {
                    map = new HashMap();
                    userCallbacks.put(syncEngine.currentUser, map);
                }
                // This case stores the source without completing it, so it stays open under its
                // batch id.
                map.put(batchId, completionSource);
                // Local changes are emitted before the remote store is asked to fill its write
                // pipeline.
                syncEngine.emitChanges(writeResult.changes, null);
                syncEngine.remoteStore.fillWritePipeline();
                return;
            }
            case 14: {
                final FirestoreClient firestoreClient = (FirestoreClient) first;
                final String str = (String) second;
                final TaskCompletionSource completionSource = (TaskCompletionSource) third;
                LocalStore localStore = firestoreClient.g;
                // The lookup runs in one transaction; an unknown name resolves the source with
                // null instead of failing it.
                final NamedQuery namedQuery = (NamedQuery) localStore.persistence.runTransactionWithResult("Get named query", new StoreQuery(3, localStore, str));
                if (namedQuery != null) {
                    BundledQuery bundledQuery = namedQuery.bundledQuery;
                    com.google.firebase.firestore.core.h target = bundledQuery.target;
                    // The query is rebuilt from the bundled target's fields plus the limit type
                    // kept on the bundled query.
                    completionSource.setResult(new Query(target.d, target.e, target.c, target.b, target.f, bundledQuery.limitType, target.g, target.h));
                    return;
                } else {
                    completionSource.setResult(null);
                    return;
                }
            }
            case 15: {
                final FirestoreClient firestoreClient = (FirestoreClient) first;
                final BundleReader bundleReader = (BundleReader) second;
                // The stream is captured before anything can fail, so the finally block can close
                // it on every path through this case.
                final InputStream inputStream = bundleReader.input;
                final LoadBundleTask loadBundleTask = (LoadBundleTask) third;
                final SyncEngine syncEngine = firestoreClient.i;
                final LocalStore localStore = syncEngine.localStore;
                final Persistence persistence = localStore.persistence;
                try {
                    // Metadata is read at most once up front. If the reader has none, the first
                    // element must be metadata, and bytesRead is reset to 0 after it so later
                    // counts exclude that element.
                    BundleMetadata bundleMetadata = bundleReader.metadata;
                    if (bundleMetadata == null) {
                        BundleElement element = bundleReader.readElement();
                        if (!(element instanceof BundleMetadata)) {
                            bundleReader.fail("Expected first element in bundle to be a metadata object");
                            throw null;
                        }
                        bundleMetadata = (BundleMetadata) element;
                        bundleReader.metadata = bundleMetadata;
                        bundleReader.bytesRead = 0L;
                    }
                    // When the 'Has newer bundle' check returns true, the task succeeds at once
                    // with this metadata and no elements are read; the stream is still closed
                    // below.
                    if (((Boolean) persistence.runTransactionWithResult("Has newer bundle", new StoreQuery(2, localStore, bundleMetadata))).booleanValue()) {
                        loadBundleTask.setResult(LoadBundleTaskProgress.forSuccess(bundleMetadata));
                    } else {
                        // Otherwise the task first reports initial progress for this metadata, and
                        // a BundleLoader accumulates the elements that follow.
                        loadBundleTask.updateProgress(LoadBundleTaskProgress.forInitial(bundleMetadata));
                        BundleLoader bundleLoader = new BundleLoader(localStore, bundleMetadata);
                        // Holds the reader's byte count at the previous element, so each
                        // addElement gets only the bytes that element used: counts of 120 then 300
                        // pass 120 and then 180.
                        long lastBytesRead = 0;
                        while (true) {
                            // The metadata check repeats on every pass and only reads again if the
                            // reader's metadata is null at that point.
                            if (bundleReader.metadata == null) {
                                BundleElement element = bundleReader.readElement();
                                if (element instanceof BundleMetadata) {
                                    bundleReader.metadata = (BundleMetadata) element;
                                    bundleReader.bytesRead = 0L;
                                } else {
                                    bundleReader.fail("Expected first element in bundle to be a metadata object");
                                    throw null;
                                }
                            }
                            BundleElement nextElement = bundleReader.readElement();
                            // A null element means the bundle is exhausted. The loader's changes
                            // are then applied and emitted, the metadata is saved in its own
                            // transaction, and the task succeeds.
                            if (nextElement != null) {
                                long bytesRead = bundleReader.bytesRead;
                                LoadBundleTaskProgress progress = bundleLoader.addElement(nextElement, bytesRead - lastBytesRead);
                                // addElement may return null, and then no progress update is sent
                                // for that element.
                                if (progress != null) {
                                    loadBundleTask.updateProgress(progress);
                                }
                                lastBytesRead = bytesRead;
                            } else {
                                syncEngine.emitChanges(bundleLoader.applyChanges(), null);
                                persistence.runTransaction("Save bundle", new StoreAction(4, localStore, bundleMetadata));
                                loadBundleTask.setResult(LoadBundleTaskProgress.forSuccess(bundleMetadata));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a failed metadata check, is logged and fails the
                    // task with INVALID_ARGUMENT, keeping the original exception as the cause.
                    Logger.log(2, "Firestore", "Loading bundle failed : %s", e);
                    loadBundleTask.setException(new FirebaseFirestoreException("Bundle failed to load", FirebaseFirestoreException.Code.INVALID_ARGUMENT, e));
                } finally {
                    try {
                        // Closing runs on success and failure alike; an IOException from close is
                        // only logged and leaves the task's outcome as already set.
                        inputStream.close();
                    } catch (IOException e) {
                        Logger.log(2, "SyncEngine", "Exception while closing bundle", e);
                    }
                }
                return;
            }
            case 16: {
                AdHandle adHandle = (AdHandle) first;
                AdRequestParams params = (AdRequestParams) second;
                ErrorValue error = (ErrorValue) third;
                // Same null check and late listener read as case 1, for an AdHandle and its
                // listener.
                params.getClass();
                AdHandleListener listener = adHandle.listener;
                if (listener != null) {
                    listener.onLoadError(adHandle, params, error);
                }
                return;
            }
            case 17: {
                PendingRequestRegistry registry = (PendingRequestRegistry) first;
                PendingRequest request = (PendingRequest) second;
                AdsFormat adsFormat = (AdsFormat) third;
                // A null registry throws here, before the request runs.
                registry.getClass();
                // The request runs first, outside the lock; only removing its id from the
                // per-format map is synchronized on registry.lock.
                request.run();
                String requestId = request.requestId;
                synchronized (registry.lock) {
                    Map requests = (Map) registry.requestsByFormat.get(adsFormat);
                    // A format with no map is skipped, and removing an id that is not present
                    // changes nothing.
                    if (requests != null) {
                        requests.remove(requestId);
                    }
                }
                return;
            }
            case 18:
                ImageViewUtils.e((com.applovin.impl.sdk.l) first, (Bitmap) second, (ImageView) third);
                return;
            case 19: {
                Context context = (Context) first;
                final ResultCallback resultCallback = (ResultCallback) third;
                // A null context throws here, before the name is normalized.
                context.getClass();
                String name = HashFunctionBase.normalize((String) second);
                DispatchConfig config = ResultDispatcher.defaults;
                // The context and normalized name are resolved together, and the result goes to
                // the dispatcher along with the callback.
                ResultDispatcher.dispatch(ContextHelper.resolve(context, name), resultCallback);
                return;
            }
            case 20: {
                InternalAdLoader adLoader = (InternalAdLoader) first;
                Context context = (Context) second;
                LoadCallback loadCallback = (LoadCallback) third;
                try {
                    // State becomes 2 before load is called, so it stays 2 even when load throws.
                    adLoader.state = 2;
                    adLoader.load(context, loadCallback);
                    return;
                } catch (Throwable throwable) {
                    // Any Throwable from load, Errors included, is reported and turned into a load
                    // failure on the callback instead of escaping run().
                    ErrorReporter.report(throwable);
                    loadCallback.onLoadFailed(adLoader, AdLoadError.create("Exception loading InternalAd object", throwable));
                    return;
                }
            }
            case 21: {
                InternalAdPresenter presenter = (InternalAdPresenter) first;
                Activity activity = (Activity) second;
                AdShowCallback showCallback = (AdShowCallback) third;
                // A null presenter throws here, before its state changes.
                presenter.getClass();
                try {
                    // State becomes 4 before show is called and stays 4 if show throws.
                    presenter.state = 4;
                    presenter.show(activity, showCallback);
                    return;
                } catch (Throwable throwable) {
                    // On failure, the show error travels through the callback's parent content.
                    // This needs showCallback to be an AdShowCallbackImpl whose parent is a
                    // BoxParent holding an AdProcessCallback.
                    ErrorReporter.report(throwable);
                    ((AdProcessCallback) ((BoxParent) ((AdShowCallbackImpl) showCallback).parent).content).processShowFail(AdLoadError.create("Exception showing InternalAd object", throwable));
                    return;
                }
            }
            case 22: {
                InternalGamLoader gamLoader = (InternalGamLoader) first;
                Context context = (Context) second;
                RegexMatchState regexMatchState = (RegexMatchState) third;
                try {
                    // Same shape as case 20 with state 2, except that a failure is signalled by
                    // calling fail() on the third argument.
                    gamLoader.state = 2;
                    gamLoader.load(context, regexMatchState);
                } catch (Throwable throwable) {
                    ErrorReporter.report(throwable);
                    AdLoadError.create("Exception loading InternalGAM object", throwable);
                    regexMatchState.fail();
                }
                return;
            }
            case 23: {
                InternalGamPresenter presenter = (InternalGamPresenter) first;
                Activity activity = (Activity) second;
                GamShowCallback showCallback = (GamShowCallback) third;
                try {
                    // Mirrors case 21 without the presenter null check; the failure path likewise
                    // needs a GamShowCallbackImpl whose parent content is an AdProcessCallback.
                    presenter.state = 4;
                    presenter.show(activity, showCallback);
                    return;
                } catch (Throwable throwable) {
                    ErrorReporter.report(throwable);
                    ((AdProcessCallback) ((BoxParent) ((GamShowCallbackImpl) showCallback).parent).content).processShowFail(AdLoadError.create("Exception showing InternalGAM object", throwable));
                    return;
                }
            }
            case 24: {
                final LocalStore localStore = (LocalStore) first;
                final TargetHolder targetHolder = (TargetHolder) second;
                final QueryTarget target = (QueryTarget) third;
                TargetIdGenerator targetIdGenerator = localStore.targetIdGenerator;
                // Ids are taken from the generator, which then advances by 2, so every id issued
                // here keeps the parity of its start: a start of 2 yields 2, 4, 6.
                targetHolder.targetId = targetIdGenerator.nextId;
                targetIdGenerator.nextId += 2;
                // The target data records the current sequence number and the LISTEN purpose; it
                // is kept in the holder and added to the target cache.
                final TargetData targetData = new TargetData(target, targetHolder.targetId, localStore.persistence.sequenceTracker().currentSequenceNumber(), QueryPurpose.LISTEN);
                targetHolder.targetData = targetData;
                localStore.targetCache.addTarget(targetData);
                return;
            }
            case 25:
                MaxAdViewImpl.l((MaxAdViewImpl) first, (com.applovin.impl.mediation.ads.a.a_2) second,
                        (com.applovin.impl.i) third);
                return;
            case 26:
                MaxFullscreenAdImpl.b.b((MaxFullscreenAdImpl.b) first, (com.applovin.impl.g3) second, (MaxAd) third);
                return;
            case 27:
                MaxFullscreenAdImpl.b.a((MaxFullscreenAdImpl.b) first, (String) second, (MaxError) third);
                return;
            case 28: {
                PlayerQueueListener queueListener = (PlayerQueueListener) first;
                QueueSnapshot queueSnapshot = (QueueSnapshot) second;
                PlayerPeriodId readingPeriodId = (PlayerPeriodId) third;
                PlayerAnalyticsCollector collector = queueListener.collector;
                PeriodList periods = queueSnapshot.periods();
                PeriodQueueTracker column = collector.tracker;
                PlayerHandle player = collector.player;
                // A null player or tracker throws here, before any tracker field is changed.
                player.getClass();
                column.getClass();
                column.queue = ImmutablePeriodList.copyOf(periods);
                // An empty queue leaves the playing and reading periods as they were; otherwise
                // the head becomes the playing period and the null-checked readingPeriodId becomes
                // the reading period.
                if (!periods.isEmpty()) {
                    column.playingPeriod = (PlayerPeriodId) periods.get(0);
                    readingPeriodId.getClass();
                    column.readingPeriod = readingPeriodId;
                }
                // The current period is computed only while none is set, from the player, the new
                // queue, the playing period and the tracker's period field.
                if (((PlayerPeriodId) column.currentPeriod) == null) {
                    column.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (ImmutablePeriodList) column.queue, (PlayerPeriodId) column.playingPeriod, (PlayerPeriod) column.period);
                }
                // The tracker is then refreshed against the player's timeline, which requires the
                // player to be a PlayerHandleImpl.
                column.updateForPlayer(((PlayerHandleImpl) player).getTimeline());
                return;
            }
            default: {
                // Reached by any kind other than 0 to 28, this branch repeats case 28's steps with
                // the media player types and refreshes through updateForMediaPlayer.
                MediaQueueListener queueListener = (MediaQueueListener) first;
                QueueSnapshot queueSnapshot = (QueueSnapshot) second;
                MediaPeriodId readingPeriodId = (MediaPeriodId) third;
                MediaAnalyticsCollector collector = queueListener.collector;
                PeriodList periods = queueSnapshot.periods();
                PeriodQueueTracker column2 = collector.tracker;
                MediaPlayerHandle player = collector.player;
                player.getClass();
                column2.getClass();
                column2.queue = ImmutablePeriodList.copyOf(periods);
                if (!periods.isEmpty()) {
                    column2.playingPeriod = (MediaPeriodId) periods.get(0);
                    readingPeriodId.getClass();
                    column2.readingPeriod = readingPeriodId;
                }
                if (((MediaPeriodId) column2.currentPeriod) == null) {
                    column2.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (ImmutablePeriodList) column2.queue, (MediaPeriodId) column2.playingPeriod, (MediaPeriod) column2.period);
                }
                column2.updateForMediaPlayer(((MediaPlayerHandleImpl) player).getTimeline());
            }
        }
    }
}

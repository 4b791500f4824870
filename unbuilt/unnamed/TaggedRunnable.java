/*
 * Packs an integer kind and two untyped objects so that many unrelated deferred actions can share
 * one Runnable class. run() switches on kind, casts target and argument to the types that case
 * expects, and calls into the matching component. These include calls on CrashlyticsController and
 * CrashlyticsCore, thread setup, audio track release, renderer event posting, restoring a stored
 * App Check token, media player playback updates, Firestore pending-write and credential handling,
 * job completion, and a permit-gated executor. A kind that doesn't match the objects' real types
 * surfaces when run() executes, as a ClassCastException. Any kind without its own case falls
 * through to the default gated-executor path.
 */
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapper;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.components.Lazy;
import com.google.firebase.crashlytics.internal.common.CrashlyticsController;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.core.FirestoreClient;
import com.google.firebase.firestore.model.DocumentKey;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.media.Ej;
import com.inmobi.media.J3;
import com.vungle.ads.internal.persistence.FilePreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Runs one of several deferred actions, chosen by kind, on a target and an argument.
public final class TaggedRunnable implements Runnable {

    /**
     * Selects the switch case in run(). Values 0 through 28 have their own case; every other
     * value, negative ones included, takes the default path.
     */
    public final int kind;
    /**
     * The object the chosen case acts on. Its runtime type must match the cast in that case, or
     * run() throws ClassCastException.
     */
    public final Object target;
    /**
     * The second input to the chosen case, under the same type rule as target; several cases cast
     * it to Runnable or TaskCompletionSource.
     */
    public final Object argument;

    /**
     * Stores the three values without checking them, so a wrong kind/type pairing shows up when
     * run() executes, not here.
     */
    public TaggedRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int branch = kind;
        Object arg = argument;
        Object self = target;
        switch (branch) {
            case 0: {
                CrashlyticsController controller = (CrashlyticsController) self;
                String identifier = (String) arg;
                ControllerConstant schedule = CrashlyticsController.t;
                controller.d(identifier, Boolean.FALSE);
                return;
            }
            case 1: {
                // Cases 1 to 3 each pass the core and the argument to a static CrashlyticsCore
                // method, differing in the argument's type: a Map, a Throwable or a String.
                CrashlyticsCore core = (CrashlyticsCore) self;
                Map md = (Map) arg;
                CrashlyticsCore.h(core, md);
                return;
            }
            case 2: {
                CrashlyticsCore core = (CrashlyticsCore) self;
                Throwable throwable = (Throwable) arg;
                CrashlyticsCore.c(core, throwable);
                return;
            }
            case 3: {
                CrashlyticsCore core = (CrashlyticsCore) self;
                String et = (String) arg;
                CrashlyticsCore.d(core, et);
                return;
            }
            case 4: {
                ThreadConfig factory = (ThreadConfig) self;
                Runnable action = (Runnable) arg;
                // Without a thread id, setThreadPriority applies to the calling thread, which is
                // the one running this runnable. Priority and StrictMode policy are set before
                // action runs so the action executes under both. A null policy leaves the thread's
                // current policy in place.
                android.os.Process.setThreadPriority(factory.priority);
                StrictMode.ThreadPolicy policy = factory.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                action.run();
                return;
            }
            case 5: {
                AudioTrack track = (AudioTrack) self;
                ReleaseGate gate = (ReleaseGate) arg;
                try {
                    // The track is flushed before it is released, so no buffered data remains when
                    // the track is freed.
                    track.flush();
                    track.release();
                    return;
                } finally {
                    // This finally block runs after the early return and also when flush or
                    // release throws, so the gate always opens and the counter always drops by
                    // one.
                    gate.open();
                    // The counter and executor are static and shared by every release, so the
                    // decrement and the zero check happen under one lock. Example: with two
                    // releases pending, the first takes the count from 2 to 1 and keeps the
                    // executor; the second takes it from 1 to 0, shuts the executor down and
                    // clears the field.
                    synchronized (AudioTrackReleaser.releaseLock) {
                        int count = --AudioTrackReleaser.pendingReleaseCount;
                        if (count == 0) {
                            AudioTrackReleaser.releaseExecutor.shutdown();
                            AudioTrackReleaser.releaseExecutor = null;
                        }
                    }
                }
            }
            case 6: {
                RegexMatchState state = (RegexMatchState) self;
                RendererEvent event = (RendererEvent) arg;
                RendererEventDispatcher dispatcher = ((DispatchingRenderer) state.owner).eventDispatcher;
                Handler handler = dispatcher.handler;
                // With no handler, the event is dropped and nothing is posted.
                if (handler != null) {
                    handler.post(new RendererEventRunnable(dispatcher, event, 9));
                }
                return;
            }
            case 7: {
                // Same as case 6, but posts a decoder event through the DecodingRenderer's
                // dispatcher.
                DecoderEventDispatcher decoder = ((DecodingRenderer) ((RegexMatchState) self).owner).eventDispatcher;
                DecoderEvent buffer = (DecoderEvent) arg;
                Handler handler = decoder.handler;
                if (handler != null) {
                    handler.post(new EventDispatchRunnable(decoder, buffer, 2));
                }
                return;
            }
            case 8: {
                // Restores a previously stored App Check token, if there is one.
                AppCheckTokenProvider provider = (AppCheckTokenProvider) self;
                TaskCompletionSource source = (TaskCompletionSource) arg;
                StorageHelper helper = provider.storageHelper;
                String tag = StorageHelper.logger.tag;
                Lazy lazy = helper.preferences;
                // Both values come from the same preferences. A restore is tried only when both
                // are present; otherwise fetched stays null and the existing cachedToken is kept.
                String saved = ((SharedPreferences) lazy.get()).getString("com.google.firebase.appcheck.TOKEN_TYPE", null);
                String tokenValue = ((SharedPreferences) lazy.get()).getString("com.google.firebase.appcheck.APP_CHECK_TOKEN", null);
                AppCheckToken fetched = null;
                if (saved != null && tokenValue != null) {
                    try {
                        // tokenType starts at 2, the code for "UNKNOWN_APP_CHECK_TOKEN", and
                        // becomes 1 for "DEFAULT_APP_CHECK_TOKEN". Any other stored name goes to
                        // ArgumentErrors.fail with an enum-lookup message.
                        int tokenType = 2;
                        if (saved != null) {
                            if (saved.equals("DEFAULT_APP_CHECK_TOKEN")) {
                                tokenType = 1;
                            } else if (!saved.equals("UNKNOWN_APP_CHECK_TOKEN")) {
                                ArgumentErrors.fail("No enum constant com.google.firebase.appcheck.internal.StorageHelper.TokenType."
                                        .concat(saved));
                                tokenType = 0;
                            }
                        } else {
                            NullErrors.fail("Name is null");
                            tokenType = 0;
                        }
                        // Index 0 restores a default token and index 1 an unknown token; any other
                        // index is only logged, leaving fetched null.
                        int ordinal = TextUtil.ordinal(tokenType);
                        if (ordinal == 0) {
                            fetched = AppCheckToken.fromDefaultToken(tokenValue);
                        } else if (ordinal == 1) {
                            fetched = AppCheckToken.fromUnknownToken(tokenValue);
                        } else {
                            Log.e(tag, "Reached unreachable section in #retrieveAppCheckToken()", null);
                        }
                    } catch (IllegalArgumentException e) {
                        // When parsing throws IllegalArgumentException, both stored keys are
                        // removed, so the next restore finds nothing and does not hit the same
                        // record again.
                        Log.e(tag, TextUtil.builder("Failed to parse TokenType of stored token  with type [", saved,
                                "] with exception: ").append(e.getMessage()).toString(), null);
                        ((SharedPreferences) lazy.get()).edit()
                                .remove("com.google.firebase.appcheck.APP_CHECK_TOKEN")
                                .remove("com.google.firebase.appcheck.TOKEN_TYPE")
                                .apply();
                    }
                }
                // cachedToken is replaced only when a token was actually restored.
                if (fetched != null) {
                    provider.cachedToken = fetched;
                }
                // The task completes with null on every path that reaches here, whether or not a
                // token was found, so callers waiting on it are not held up by a missing token.
                source.setResult(null);
                return;
            }
            case 9: {
                UriLoader service = (UriLoader) self;
                Uri uri = (Uri) arg;
                // The loading flag is cleared before load(uri) runs, so load sees the loader as
                // idle.
                service.loading = false;
                service.load(uri);
                return;
            }
            case 10: {
                ManagedComponent component = (ManagedComponent) ((ComponentHolder) self).component;
                component.callback.getClass();
                return;
            }
            case 11: {
                Callable callable = (Callable) self;
                FutureHolder holder = (FutureHolder) arg;
                ResultFutureBase completer = (ResultFuture) holder.future;
                try {
                    // The callable's return value completes the future, and any Exception it
                    // throws fails it. An Error is not caught: it propagates to the running thread
                    // and leaves the future unset.
                    completer.set(callable.call());
                    return;
                } catch (Exception ex) {
                    completer.setException(ex);
                    return;
                }
            }
            case 12: {
                Ej observer = (Ej) self;
                String name = (String) arg;
                Ej.d(observer, name);
                return;
            }
            case 13: {
                Map.Entry balancer = (Map.Entry) self;
                ConsentPair pair = (ConsentPair) arg;
                TransportKey httpTransport = (TransportKey) balancer.getKey();
                httpTransport.getClass();
                // The enabled flag from the pair's settings is the only value passed on.
                boolean enabled = pair.settings.enabled;
                // The static instance is read under the class lock. Preconditions.checkNotNull
                // throws NullPointerException if it has not been set yet.
                synchronized (AnalyticsHolder.class) {
                    Preconditions.checkNotNull(AnalyticsHolder.instance).a.zza(enabled);
                }
                return;
            }
            case 14: {
                BundledPlayer player = (BundledPlayer) self;
                PlaybackUpdate message = (PlaybackUpdate) arg;
                // pendingOperationAcks counts operations not yet acknowledged, and each update
                // subtracts the ones it acknowledges. Discontinuity details are stored even when
                // the update is not applied yet.
                int remaining = player.pendingOperationAcks - message.operationAcks;
                player.pendingOperationAcks = remaining;
                if (message.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = message.discontinuityReason;
                    player.hasPendingDiscontinuity = true;
                }
                // The state is applied only once every pending operation is acknowledged. Example:
                // with 3 pending and a message carrying 1 ack, remaining is 2 and the method
                // returns; a later message carrying 2 acks brings it to 0 and proceeds.
                if (remaining != 0) {
                    return;
                }
                BundledTimeline newTimeline = (BundledTimeline) ((PlayerState) message.state).timeline;
                // When the timeline goes from non-empty to empty, the masking window index resets
                // to -1 and the masking position to 0.
                if (!((BundledTimeline) player.playerState.timeline).isEmpty() && newTimeline.isEmpty()) {
                    player.maskingWindowIndex = -1;
                    player.maskingPositionMs = 0L;
                }
                if (!newTimeline.isEmpty()) {
                    List timelines = Arrays.asList(((BundledPlaylistTimeline) newTimeline).timelines);
                    // The playlist must hold exactly one timeline per source holder, and each
                    // holder receives the timeline at its own index.
                    BundledAssertions.checkState(timelines.size() == player.sourceHolders.size());
                    for (int i = 0; i < timelines.size(); i++) {
                        ((BundledSourceHolder) player.sourceHolders.get(i)).timeline = (BundledTimeline) timelines.get(i);
                    }
                }
                boolean positionChanged = false;
                // The value one above Long.MIN_VALUE is kept when no position change is reported.
                long contentPositionMs = -9223372036854775807L;
                if (player.hasPendingDiscontinuity) {
                    // The position counts as changed when the new period id differs from the
                    // current one, or when the new position differs from the last requested one.
                    positionChanged =
                            !((BundledPeriodId) ((PlayerState) message.state).periodId).equals((BundledPeriodId) player.playerState.periodId)
                                    || ((PlayerState) message.state).positionUs != player.playerState.requestedPositionUs;
                    if (positionChanged) {
                        // For an empty timeline or an ad period, the raw position is used as is.
                        if (newTimeline.isEmpty() || ((BundledPeriodId) ((PlayerState) message.state).periodId).isAd()) {
                            contentPositionMs = ((PlayerState) message.state).positionUs;
                        } else {
                            PlayerState state = (PlayerState) message.state;
                            Object windowAndPeriodId = state.periodId;
                            long periodPositionUs = state.positionUs;
                            Object periodUid = ((BundledPeriodId) windowAndPeriodId).periodUid;
                            BundledPeriod period = player.period;
                            // getPeriodByUid fills the player's reused period object, and its
                            // offset within the window is added to the period position. Example: a
                            // period position of 5000000 plus an offset of 2000000 gives 7000000.
                            newTimeline.getPeriodByUid(periodUid, period);
                            contentPositionMs = periodPositionUs + period.positionInWindowUs;
                        }
                    }
                }
                // The flag is cleared before the update, but pendingDiscontinuityReason stays as
                // it was and is passed along.
                player.hasPendingDiscontinuity = false;
                player.updatePlaybackInfo((PlayerState) message.state, 1, positionChanged, player.pendingDiscontinuityReason, contentPositionMs, -1, false);
                return;
            }
            case 15: {
                // Follows the same steps as case 14 for LegacyPlayer types; only the
                // updatePlaybackInfo call differs, ending after the -1 argument.
                LegacyPlayer player = (LegacyPlayer) self;
                PlaybackUpdate message = (PlaybackUpdate) arg;
                int remaining = player.pendingOperationAcks - message.operationAcks;
                player.pendingOperationAcks = remaining;
                if (message.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = message.discontinuityReason;
                    player.hasPendingDiscontinuity = true;
                }
                if (remaining != 0) {
                    return;
                }
                LegacyTimeline newTimeline = (LegacyTimeline) ((PlayerState) message.state).timeline;
                if (!((LegacyTimeline) player.playerState.timeline).isEmpty() && newTimeline.isEmpty()) {
                    player.maskingWindowIndex = -1;
                    player.maskingPositionMs = 0L;
                }
                if (!newTimeline.isEmpty()) {
                    List timelines = Arrays.asList(((LegacyPlaylistTimeline) newTimeline).timelines);
                    LegacyAssertions.checkState(timelines.size() == player.sourceHolders.size());
                    for (int i = 0; i < timelines.size(); i++) {
                        ((LegacySourceHolder) player.sourceHolders.get(i)).timeline = (LegacyTimeline) timelines.get(i);
                    }
                }
                boolean positionChanged = false;
                long contentPositionMs = -9223372036854775807L;
                if (player.hasPendingDiscontinuity) {
                    positionChanged =
                            !((LegacyPeriodId) ((PlayerState) message.state).periodId).equals((LegacyPeriodId) player.playerState.periodId)
                                    || ((PlayerState) message.state).positionUs != player.playerState.requestedPositionUs;
                    if (positionChanged) {
                        if (newTimeline.isEmpty() || ((LegacyPeriodId) ((PlayerState) message.state).periodId).isAd()) {
                            contentPositionMs = ((PlayerState) message.state).positionUs;
                        } else {
                            PlayerState state = (PlayerState) message.state;
                            Object windowAndPeriodId = state.periodId;
                            long periodPositionUs = state.positionUs;
                            Object periodUid = ((LegacyPeriodId) windowAndPeriodId).periodUid;
                            LegacyPeriod period = player.period;
                            newTimeline.getPeriodByUid(periodUid, period);
                            contentPositionMs = periodPositionUs + period.positionInWindowUs;
                        }
                    }
                }
                player.hasPendingDiscontinuity = false;
                player.updatePlaybackInfo((PlayerState) message.state, 1, positionChanged, player.pendingDiscontinuityReason, contentPositionMs, -1);
                return;
            }
            case 16: {
                CorePlayer player = (CorePlayer) self;
                CorePlaybackUpdate message = (CorePlaybackUpdate) arg;
                int remaining = player.pendingOperationAcks - message.operationAcks;
                player.pendingOperationAcks = remaining;
                if (message.hasDiscontinuity) {
                    player.pendingDiscontinuityReason = message.discontinuityReason;
                    player.hasPendingDiscontinuity = true;
                }
                // Unlike cases 14 and 15, this case also keeps the play-when-ready change reason
                // and passes it to updatePlaybackInfo.
                if (message.hasPlayWhenReadyChange) {
                    player.pendingPlayWhenReadyChangeReason = message.playWhenReadyChangeReason;
                }
                if (remaining != 0) {
                    return;
                }
                CoreTimeline newTimeline = message.playerState.timeline;
                if (!player.playerState.timeline.isEmpty() && newTimeline.isEmpty()) {
                    player.maskingWindowIndex = -1;
                    player.maskingPositionMs = 0L;
                }
                if (!newTimeline.isEmpty()) {
                    List timelines = Arrays.asList(((CorePlaylistTimeline) newTimeline).timelines);
                    CoreAssertions.checkState(timelines.size() == player.sourceHolders.size());
                    for (int i = 0; i < timelines.size(); i++) {
                        ((CoreSourceHolder) player.sourceHolders.get(i)).timeline = (CoreTimeline) timelines.get(i);
                    }
                }
                boolean positionChanged = false;
                long duration = -9223372036854775807L;
                if (player.hasPendingDiscontinuity) {
                    positionChanged =
                            !message.playerState.periodId.equals(player.playerState.periodId)
                                    || message.playerState.positionUs != player.playerState.requestedPositionUs;
                    if (positionChanged) {
                        if (newTimeline.isEmpty() || message.playerState.periodId.isAd()) {
                            duration = message.playerState.positionUs;
                        } else {
                            CorePlayerState mediaInfo = message.playerState;
                            Object periodId = mediaInfo.periodId;
                            long timestampMs = mediaInfo.positionUs;
                            Object periodUid = ((CorePeriodId) periodId).periodUid;
                            CorePeriod period = player.period;
                            newTimeline.getPeriodByUid(periodUid, period);
                            duration = timestampMs + period.positionInWindowUs;
                        }
                    }
                }
                player.hasPendingDiscontinuity = false;
                player.updatePlaybackInfo(message.playerState, 1, player.pendingPlayWhenReadyChangeReason, false, positionChanged, player.pendingDiscontinuityReason, duration, -1, false);
                return;
            }
            case 17: {
                TimedExecutor scheduler = (TimedExecutor) self;
                Runnable command = (Runnable) arg;
                scheduler.getClass();
                // The wall-clock time in milliseconds is recorded before the command runs, so
                // lastRunTime marks the start even if the command throws.
                scheduler.lastRunTime = new Date().getTime();
                command.run();
                return;
            }
            case 18: {
                File file = (File) self;
                HashMap defaults = (HashMap) arg;
                FilePreferences.a(file, defaults);
                return;
            }
            case 19: {
                FirebaseFirestore firestore = (FirebaseFirestore) self;
                TaskCompletionSource source = (TaskCompletionSource) arg;
                FirebaseFirestore.a(firestore, source);
                return;
            }
            case 20: {
                FirestoreClient client = (FirestoreClient) self;
                TaskCompletionSource source = (TaskCompletionSource) arg;
                SyncCoordinator engine = client.i;
                HashMap pending = engine.pendingWriteTasks;
                // A disabled network only triggers a warning; the task is still registered below.
                if (!engine.remoteConnection.networkEnabled) {
                    LogUtil.log(1, "m76", "The network is disabled. The task returned by 'awaitPendingWrites()' will not complete until the network is enabled.");
                }
                int id = engine.localCache.mutationQueue.highestBatchId();
                // A batch id of -1 means the queue holds no batches, so the task completes at
                // once. Otherwise the task waits under the highest batch id. Example: the first
                // waiter on id 7 creates the list for id 7, and a second waiter on id 7 is
                // appended to it.
                if (id == -1) {
                    source.setResult(null);
                    return;
                } else {
                    if (!pending.containsKey(id)) {
                        pending.put(id, new ArrayList());
                    }
                    ((List) pending.get(id)).add(source);
                    return;
                }
            }
            case 21: {
                FirestoreClient client = (FirestoreClient) self;
                AuthUser credential = (AuthUser) arg;
                // Fails here if the SyncCoordinator has not been set yet.
                AssertUtil.check(client.i != null, "SyncEngine not yet initialized");
                LogUtil.log(1, "FirestoreClient", "Credential changed. Current user: %s", credential.uid);
                SyncCoordinator engine = client.i;
                AuthUser previous = engine.currentUser;
                engine.currentUser = credential;
                // The local cleanup runs only when the user actually changes; an equal credential
                // skips straight to the stream restart.
                if (!previous.equals(credential)) {
                    HashMap pending = engine.pendingWriteTasks;
                    Iterator<Map.Entry<Integer, List<TaskCompletionSource<Void>>>> iterator = pending.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<Integer, List<TaskCompletionSource<Void>>> entry = iterator.next();
                        List<TaskCompletionSource<Void>> sources = entry.getValue();
                        // Every waiting pending-write task fails with CANCELLED before the map is
                        // cleared, so none is left waiting on the previous user's writes.
                        for (TaskCompletionSource<Void> src : sources) {
                            src.setException(new FirebaseFirestoreException("'waitForPendingWrites' task is cancelled due to User change.", FirebaseFirestoreException.Code.CANCELLED));
                        }
                    }
                    pending.clear();
                    LocalCache indexManager = engine.localCache;
                    PersistenceLayer persistence = indexManager.persistence;
                    // The old batches must be read before switchUser so they belong to the
                    // previous user. The new batches are read after both startup tasks have run.
                    List<PendingBatch> oldBatches = indexManager.mutationQueue.allBatches();
                    indexManager.switchUser(credential);
                    persistence.runTask("Start IndexManager", new StartupTask(indexManager, 0));
                    persistence.runTask("Start MutationQueue", new StartupTask(indexManager, 1));
                    List<PendingBatch> newBatches = indexManager.mutationQueue.allBatches();
                    // Collects every key touched by a mutation in either user's batches, starting
                    // from the set in DocumentKey.c. insert returns a set that is assigned back to
                    // affectedKeys.
                    KeySet affectedKeys = DocumentKey.c;
                    Iterator<List<PendingBatch>> batchGroupIter = Arrays.asList(oldBatches, newBatches).iterator();
                    while (batchGroupIter.hasNext()) {
                        List<PendingBatch> group = batchGroupIter.next();
                        Iterator<PendingBatch> batchIter = group.iterator();
                        while (batchIter.hasNext()) {
                            PendingBatch batch = batchIter.next();
                            Iterator<PendingMutation> mutationIter = ((List<PendingMutation>) batch.mutations).iterator();
                            while (mutationIter.hasNext()) {
                                PendingMutation mutation = mutationIter.next();
                                affectedKeys = affectedKeys.insert(mutation.key);
                            }
                        }
                    }
                    // Reads the current documents for every affected key and passes them to
                    // applyChanges.
                    engine.applyChanges(indexManager.documentsView.getDocuments(affectedKeys), null);
                }
                RemoteConnection remoteStore = engine.remoteConnection;
                // This block runs whenever the network is enabled, even when the user did not
                // change. The order is: clear the flag, stop the streams, set the online tracker's
                // state, stop the write and watch streams, then start the streams again.
                if (remoteStore.networkEnabled) {
                    LogUtil.log(1, "RemoteStore", "Restarting streams for new credential.");
                    remoteStore.networkEnabled = false;
                    remoteStore.stopStreams();
                    remoteStore.onlineTracker.setState(1);
                    remoteStore.writeStream.stop();
                    remoteStore.watchStream.stop();
                    remoteStore.startStreams();
                }
                return;
            }
            case 22: {
                FirestoreClient client = (FirestoreClient) self;
                List indexes = (List) arg;
                LocalCache mgr = client.g;
                // Index configuration runs inside persistence.runTask under its own label.
                mgr.persistence.runTask("Configure indexes", new IndexTask(3, mgr, indexes));
                return;
            }
            case 23: {
                SuspendedCall continuation = (SuspendedCall) self;
                DispatcherHandle th = (DispatcherHandle) arg;
                // Resumes the continuation with Unit on the given dispatcher.
                continuation.resumeOn(th, Unit.INSTANCE);
                return;
            }
            case 24: {
                TrackerView view = (TrackerView) self;
                PlaylistMessage message = (PlaylistMessage) arg;
                TrackerOwner info = (TrackerOwner) view.state.owner;
                Uri key = message.uri;
                // Expects a loader to be registered under the message's uri; the loader is asked
                // to refresh with true.
                UriLoader service = (UriLoader) info.tracker.loaders.get(key);
                service.refresh(true);
                return;
            }
            case 25: {
                InAppPurchaseBillingClientWrapper wrapper = (InAppPurchaseBillingClientWrapper) self;
                Runnable willFailure = (Runnable) arg;
                InAppPurchaseBillingClientWrapper.a(wrapper, willFailure);
                return;
            }
            case 26: {
                InMobiBanner banner = (InMobiBanner) self;
                Function0 listener = (Function0) arg;
                InMobiBanner.a(banner, listener);
                return;
            }
            case 27: {
                com.inmobi.media.s3 server = (com.inmobi.media.s3) self;
                J3 clientInfo = (J3) arg;
                J3.a(server, clientInfo);
                return;
            }
            case 28: {
                JobService service = (JobInfoSchedulerService) self;
                JobParameters params = (JobParameters) arg;
                int id = JobInfoSchedulerService.a;
                // Passing false tells JobScheduler that the job does not need to be rescheduled.
                service.jobFinished(params, false);
                return;
            }
            default: {
                // Any kind not listed above lands here.
                GatedExecutor holder = (GatedExecutor) self;
                Runnable action = (Runnable) arg;
                Semaphore semaphore = (Semaphore) holder.permits;
                try {
                    action.run();
                    return;
                } finally {
                    semaphore.release();
                    holder.scheduleNext();
                }
            }
        }
    }
}

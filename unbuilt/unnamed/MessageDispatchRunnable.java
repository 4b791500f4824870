/*
 * Runs one of many unrelated actions on the object held in payload, choosing it by messageType
 * when run() is called. Each case casts payload to the type it expects, so a tag paired with the
 * wrong kind of object throws ClassCastException. Any tag without its own case, including negative
 * ones, falls to the default branch. Message deliveries always mark the message processed,
 * background work and releases report errors instead of throwing, and tags 9 and 13 schedule a new
 * instance of themselves so their task repeats.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.firebase.firestore.util.AsyncQueue;
import com.inmobi.ads.InMobiAudio;
import com.inmobi.media.Ej;
import com.inmobi.media.Jj;
import com.mbridge.msdk.config.dynamic.baseview.cusview.MoreOfferContainerView;

import io.bidmachine.NetworkRegistry;
import io.bidmachine.NetworkRegistryCallback;

import java.util.Locale;
import java.util.concurrent.TimeoutException;

public final class MessageDispatchRunnable implements Runnable {

    /**
     * Object the chosen action works on; its expected type depends on messageType.
     */
    public final Object payload;
    public final int messageType;

    public MessageDispatchRunnable(Handler.Callback callback, Object payload, int messageType) {
        this.messageType = messageType;
        this.payload = payload;
    }

    @Override
    public final  void run() {
        switch (messageType) {
            case 0:
                ((DeferredRefresher)payload).refresh(false);
                break;
            case 1:
                ((DeferredSyncer)payload).sync(false);
                break;
            case 2:
                Ej.a((Ej)payload);
                break;
            case 3: {
                PlayerControl player = (PlayerControl) payload;
                ValueHolder holder = player.audioSessionState;
                Context context = player.context;
                int sdkInt = DeviceInfo.sdkInt;
                // A fresh audio session id is generated and stored in the holder, then posted with
                // the holder to the holder's event handler inside an IndexedRunnable with tag 22.
                Integer audioSessionId = (Integer) (holder.audioSessionId = SystemServices.audioManager(context).generateAudioSessionId());
                ((EventHandler) holder.eventHandler).post(new IndexedRunnable(22, holder, audioSessionId));
            }
            break;
            case 4: {
                QueuedPlayerMessage msg = (QueuedPlayerMessage) payload;
                try {
                    synchronized (msg) {}
                    try {
                        // The message is marked processed in the finally block, so this happens
                        // even when delivery throws; a delivery failure is logged and then passed
                        // to RuntimeUtil.propagate.
                        msg.target.handleMessage(msg.messageType, msg.payload);
                    } finally {
                        msg.markAsProcessed(true);
                    }
                } catch (PlaybackFailure e) {
                    LogUtil.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    RuntimeUtil.propagate(e);
                }
            }
            break;
            case 5: {
                PendingPlayerMessage msg = (PendingPlayerMessage) payload;
                try {
                    synchronized (msg) {}
                    try {
                        // Same delivery pattern as tag 4 for another message type: always marked
                        // processed, with failures logged and propagated.
                        msg.target.handleMessage(msg.messageType, msg.payload);
                    } finally {
                        msg.markAsProcessed(true);
                    }
                } catch (PlaybackFault e) {
                    MediaUtil.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    RuntimeUtil.propagate(e);
                }
            }
            break;
            case 6: {
                DeferredPlayerMessage msg2 = (DeferredPlayerMessage) payload;
                try {
                    synchronized (msg2) {}
                    try {
                        // Same delivery pattern again, for a third message type.
                        msg2.target.handleMessage(msg2.messageType, msg2.payload);
                    } finally {
                        msg2.markAsProcessed(true);
                    }
                } catch (PlayerFailure e) {
                    PlaybackLog.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    RuntimeUtil.propagate(e);
                }
            }
            break;
            case 7:
                ((DeferredAction)payload).execute();
                break;
            case 8:
                InMobiAudio.a((InMobiAudio)payload);
                break;
            case 9: {
                IndexBackfillScheduler scheduler = (IndexBackfillScheduler) payload;
                IndexBackfillWorker backfiller = (IndexBackfillWorker) scheduler.backfiller;
                // Runs the backfill as one transaction; the value the transaction returns is cast
                // to the count of documents written, which is then logged at level 1.
                int documentsWritten = (Integer) ((PersistenceStore) backfiller.persistence).runTransaction("Backfill Indexes", new IndexedSupplier(backfiller, 23));
                Object[] messageArgs = new Object[]{documentsWritten};
                LevelLogger.log(1, "IndexBackfiller", "Documents written: %s", messageArgs);
                // Schedules a new tag-9 instance after 60 000 ms and keeps its handle in
                // backfillTask, so the backfill repeats every minute. A run that throws before
                // this line schedules no next run.
                scheduler.backfillTask = ((AsyncQueue) scheduler.asyncQueue).enqueueAfterDelay(QueueTimerId.INDEX_BACKFILL, 60000L, new MessageDispatchRunnable(scheduler, 9));
            }
            break;
            case 10: {
                ScheduledWork work = (ScheduledWork) payload;
                try {
                    // Any Throwable from the work is reported and swallowed, so it never escapes
                    // run().
                    work.execute();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
            break;
            case 11: {
                QueuedWork work = (QueuedWork) payload;
                try {
                    // Same error handling as tag 10, for a different work type.
                    work.execute();
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
            }
            break;
            case 12:
                Jj.a((Jj)payload);
                break;
            case 13: {
                GarbageCollectionScheduler scheduler = (GarbageCollectionScheduler) payload;
                LocalDocumentStore localStore = (LocalDocumentStore) scheduler.localStore;
                GarbageCollector garbageCollector = (GarbageCollector) scheduler.garbageCollector;
                // Garbage collection runs in one transaction, and hasRun is set only after that
                // transaction returns.
                CollectionResults results = (CollectionResults) localStore.persistence.runTransaction("Collect garbage", new IndexedTransaction(0, localStore, garbageCollector));
                scheduler.hasRun = true;
                // Reschedules itself every 300 000 ms, that is five minutes, keeping the handle in
                // gcTask.
                scheduler.gcTask = ((AsyncQueue) scheduler.asyncQueue).enqueueAfterDelay(QueueTimerId.GARBAGE_COLLECTION, 300000L, new MessageDispatchRunnable(scheduler, 13));
            }
            break;
            case 14:
                MaxAdPlacer.c((MaxAdPlacer) payload);
                break;
            case 15:
                MaxNativeAdView.c((MaxNativeAdView) payload);
                break;
            case 16:
                MessagingServiceImpl.d((CommunicatorMessageImpl) payload);
                break;
            case 17:
                MoreOfferContainerView.b((MoreOfferContainerView) payload);
                break;
            case 18: {
                MraidController controller = (MraidController) payload;
                String pendingUrl = controller.pendingUrl;
                // A null or empty pending URL loads nothing.
                if (pendingUrl != null && pendingUrl.length() != 0) {
                    controller.load(pendingUrl, new IndexedCallback(18, controller, null));
                }
            }
            break;
            case 19: {
                AdViewHolder holder = (AdViewHolder) payload;
                try {
                    // Release errors are reported, and adView is cleared afterwards in either
                    // case.
                    ClosableView adView = holder.adView;
                    if (adView != null) {
                        adView.release();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

                holder.adView = null;
            }
            break;
            case 20: {
                ResourceHolder holder = (ResourceHolder) payload;
                try {
                    ReleasableResource resource = (ReleasableResource) holder.resource;
                    if (resource != null) {
                        resource.release();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }

                // Cleared whether or not release() threw.
                holder.resource = null;
            }
            break;
            case 21: {
                MraidWebViewController webViewController = (MraidWebViewController) payload;
                MraidWebView webView = webViewController.webView;
                NullChecks.checkNotNull(webView);
                webView.destroy();
            }
            break;
            case 22:
                NetworkRegistry.b((NetworkRegistryCallback) payload);
                break;
            case 23:
                ((NetworkRequestTask) payload).complete(true, null, new RequestFailure(new TimeoutException("NetworkRequest timeout reached")));
                break;
            case 24: {
                NetworkTypeNotifier notifier = (NetworkTypeNotifier) payload;
                // The listener is read through listenerRef, and when get() returns null nothing
                // happens.
                BandwidthListener listener = (BandwidthListener) notifier.listenerRef.get();
                if (listener != null) {
                    int networkType = notifier.observer.getNetworkType();
                    BandwidthEstimator estimator = listener.meter;
                    // The estimator's fields are read and changed under its own lock, so the type,
                    // counters and sample window change together.
                    synchronized (estimator) {
                        int previousNetworkType = estimator.networkType;
                        // A change applies only when the estimator had no type yet (0) or resets
                        // on type changes, and only when the type differs or no country code is
                        // stored yet. Example: previous type 0, new type 2 and no country code
                        // pass the check.
                        if ((previousNetworkType == 0 || estimator.resetOnNetworkTypeChange) && (previousNetworkType != networkType || estimator.countryCode == null)) {
                            estimator.networkType = networkType;
                            // Types 0, 1 and 8 only record the new type. Any other type also sets
                            // the country code once and restarts bandwidth estimation.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (estimator.countryCode == null) {
                                    Context context = estimator.context;
                                    int sdkInt = DeviceInfo.sdkInt;
                                    String country;
                                    TelephonyManager telephonyManager;
                                    String networkCountryIso;
                                    if (context != null
                                            && (telephonyManager = (TelephonyManager) context.getSystemService("phone")) != null
                                            && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                        // The country comes from the network country ISO when the
                                        // phone service is available and reports one, otherwise
                                        // from the default locale, and is upper-cased either way.
                                        country = MediaUtil.toUpperInvariant(networkCountryIso);
                                    } else {
                                        country = MediaUtil.toUpperInvariant(Locale.getDefault().getCountry());
                                    }

                                    estimator.countryCode = country;
                                }

                                estimator.bitrateEstimate = estimator.initialBitrateEstimate(networkType);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int elapsedMs;
                                // Elapsed time counts only while streams are active. Example: with
                                // sampleStartTimeMs 1_000 and elapsedRealtime 1_500 it is 500 ms;
                                // with no streams it is 0.
                                if (estimator.streamCount > 0) {
                                    elapsedMs = (int) (elapsedRealtime - estimator.sampleStartTimeMs);
                                } else {
                                    elapsedMs = 0;
                                }

                                // The pending sample and the new estimate are reported before the
                                // counters are zeroed, so bytes counted before the change still go
                                // into that report.
                                estimator.notifyBandwidthSample(elapsedMs, estimator.sampleBytesTransferred, estimator.bitrateEstimate);
                                estimator.sampleStartTimeMs = elapsedRealtime;
                                estimator.sampleBytesTransferred = 0L;
                                estimator.totalBytesTransferred = 0L;
                                estimator.totalElapsedTimeMs = 0L;
                                PercentileWindow percentileWindow = estimator.slidingPercentile;
                                // Clearing the window and resetting its fields discards samples
                                // taken on the previous network type.
                                percentileWindow.samples.clear();
                                percentileWindow.currentSortOrder = -1;
                                percentileWindow.nextSampleIndex = 0;
                                percentileWindow.totalWeight = 0;
                            }
                        }
                    }
                }
            }
            break;
            case 25: {
                ConnectivityStateTracker tracker = (ConnectivityStateTracker) payload;
                tracker.stateTimer = null;
                boolean isExpectedState = tracker.state == 1;

                // The timer reference is cleared first, and state must be 1 or the assertion fails
                // with its message; after that a warning is logged and the state moves to 3.
                Assertions.hardAssert(isExpectedState, "Timer should be canceled if we transitioned to a different state.");
                Locale locale = Locale.ENGLISH;
                tracker.logOfflineWarning("Backend didn't respond within 10 seconds\n");
                tracker.updateState(3);
            }
            break;
            case 26:
                ((RefreshTarget) payload).refresh();
                break;
            case 27:
                ((PopupAnchorView)payload).refreshPopup();
                break;
            case 28:
                ((OverlayView)payload).invalidate();
                break;
            default: {
                ProcessLifecycle lifecycle = (ProcessLifecycle) payload;
                // The pause check runs first, so a single run can pass ON_PAUSE and then ON_STOP
                // to registry.f. ON_STOP is sent only when startedCount is 0 and a pause was
                // already sent.
                androidx.lifecycle.a registry = lifecycle.registry;
                if (lifecycle.resumedCount == 0) {
                    lifecycle.pauseSent = true;
                    registry.f(LifecycleEvent.ON_PAUSE);
                }

                if (lifecycle.startedCount == 0 && lifecycle.pauseSent) {
                    registry.f(LifecycleEvent.ON_STOP);
                    lifecycle.stopSent = true;
                }
            }
        }

    }

    /**
     * Cases 9 and 13 use this to build their next scheduled run.
     */
    public MessageDispatchRunnable(Object payload, int messageType) {
        this.messageType = messageType;
        this.payload = payload;
    }
}

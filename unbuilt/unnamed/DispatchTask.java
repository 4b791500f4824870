/*
 * Bundles a numeric task code with two untyped objects so that one Runnable class can carry many
 * different deferred calls. The constructor only stores the three values. When run executes, it
 * switches on the code, casts target and argument to the types that branch expects, and performs
 * one operation. Most branches forward straight to a library or helper method. A few do their work
 * inline: diffing field indexes, applying local view changes to reference sets and target records,
 * registering for connectivity broadcasts, and classifying the active network into a numeric code.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.MaxAd;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.aam.MetadataViewObserver;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
import com.facebook.internal.FetchedAppSettings;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.firestore.LoadBundleTask;
import com.google.firebase.firestore.LoadBundleTaskProgress;
import com.google.firebase.firestore.OnProgressListener;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.protobuf.ByteString;
import com.iab.omid.library.appodeal.adsession.AdSession;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.Pm;
import com.mbridge.msdk.out.strategy.component.NativeComponentStrategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run: codes 0 to 28 have their own case, and every other value,
     * negatives included, falls to the last branch.
     */
    public final int taskId;
    /**
     * Receiver or first operand of the selected call; its required type depends on taskId, and a
     * mismatch surfaces as a ClassCastException only when run executes.
     */
    public final Object target;
    /**
     * Second operand: usually the value handed to the call, but in cases 20 and 22 it is the
     * callback that receives the target's value, and in case 7 it is the LoginButton while the
     * String is the target.
     */
    public final Object argument;

    public DispatchTask(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int taskId = this.taskId;
        Object argument = this.argument;
        Object target = this.target;
        switch (taskId) {
            case 0:
                LoadBundleTask.a((LoadBundleTask) target, (OnProgressListener) argument);
                return;
            case 1:
                ((ProgressListenerEntry) target).listener.onProgress((LoadBundleTaskProgress) argument);
                return;
            case 2:
                ((LocalDocumentStore) target).mutationQueue.setLastStreamToken((ByteString) argument);
                return;
            case 3: {
                LocalDocumentStore store = (LocalDocumentStore) target;
                List newIndexes = (List) argument;
                // Reconciles the index manager's current field indexes with the supplied list,
                // ordering and matching entries with the semantic comparator.
                Collection existingIndexes = store.indexManager.getFieldIndexes();
                IndexComparator comparator = FieldIndexDefinition.SEMANTIC_COMPARATOR;
                // Two actions over the same index manager, built with modes 0 and 1, are the
                // callbacks diffCollections receives; which one fires for an entry depends on the
                // side of the diff it appears on.
                IndexManagerAction addAction = new IndexManagerAction(store.indexManager, 0);
                IndexManagerAction deleteAction = new IndexManagerAction(store.indexManager, 1);
                // Both collections are copied before sorting, so neither the caller's list nor the
                // manager's collection is reordered, and both use the comparator handed to
                // diffCollections so the two iterators advance in matching order.
                ArrayList existingSorted = new ArrayList<>(existingIndexes);
                Collections.sort(existingSorted, comparator);
                ArrayList newSorted = new ArrayList<>(newIndexes);
                Collections.sort(newSorted, comparator);
                CollectionUtils.diffCollections(existingSorted.iterator(), newSorted.iterator(), comparator, addAction, deleteAction);
                return;
            }
            case 4:
                ((LocalDocumentStore) target).bundleCache.saveBundleMetadata((BundleMetadata) argument);
                return;
            case 5: {
                LocalDocumentStore store = (LocalDocumentStore) target;
                // Each element is one LocalViewChange for a single target, and the changes are
                // applied in list order.
                ArrayList viewChanges = (ArrayList) argument;
                SparseArray targetDataById = store.targetDataById;
                ReferenceSet references = store.localViewReferences;
                int size = viewChanges.size();
                for (int index = 0; index < size; index++) {
                    LocalViewChange viewChange = (LocalViewChange) viewChanges.get(index);
                    int targetId = viewChange.targetId;
                    SortedKeySet addedKeys = viewChange.addedKeys;
                    // Each added key gets a (key, targetId) reference inserted into both the
                    // by-key and by-target sets, and the set returned by insert replaces the field
                    // each time.
                    SortedKeyIterator addedIterator = (SortedKeyIterator) addedKeys.iterator();
                    // The loop tests hasNext on the wrapped delegate iterator while next is called
                    // on the wrapper itself.
                    while (((Iterator) addedIterator.delegate).hasNext()) {
                        DocumentKey documentKey = (DocumentKey) addedIterator.next();
                        KeyReference reference = new KeyReference(documentKey, targetId);
                        references.referencesByKey = ((SortedKeySet) references.referencesByKey).insert(reference);
                        references.referencesByTarget = ((SortedKeySet) references.referencesByTarget).insert(reference);
                    }
                    SortedKeySet removedKeys = viewChange.removedKeys;
                    // Removed keys are walked twice: the first pass reports each key to the
                    // persistence layer's reference delegate, then a second pass drops the (key,
                    // targetId) reference from both sets.
                    SortedKeyIterator removedIterator = (SortedKeyIterator) removedKeys.iterator();
                    while (((Iterator) removedIterator.delegate).hasNext()) {
                        DocumentKey documentKey = (DocumentKey) removedIterator.next();
                        store.persistence.getReferenceDelegate().removeReference(documentKey);
                    }
                    SortedKeyIterator unreferencedIterator = (SortedKeyIterator) removedKeys.iterator();
                    while (((Iterator) unreferencedIterator.delegate).hasNext()) {
                        DocumentKey documentKey = (DocumentKey) unreferencedIterator.next();
                        KeyReference reference = new KeyReference(documentKey, targetId);
                        references.referencesByKey = ((SortedKeySet) references.referencesByKey).remove(reference);
                        references.referencesByTarget = ((SortedKeySet) references.referencesByTarget).remove(reference);
                    }
                    // Only changes not served from cache touch the target record, and hardAssert
                    // receives a false condition, with the target id as its message argument, when
                    // no record is stored for that id.
                    if (!viewChange.fromCache) {
                        TargetRecord record = (TargetRecord) targetDataById.get(targetId);
                        CoroutineLauncher.hardAssert(record != null, "Can't set limbo-free snapshot version for unknown target: %s", Integer.valueOf(targetId));
                        VersionTimestamp snapshotVersion = record.snapshotVersion;
                        // Every field is copied, with snapshotVersion passed in both version
                        // slots, so a record with snapshot version V becomes one holding V twice;
                        // the map always gets the new record, but the target cache only when
                        // shouldPersistTargetData returns true.
                        TargetRecord updatedRecord = new TargetRecord(record.target, record.targetId, record.sequenceNumber, record.purpose, snapshotVersion, snapshotVersion, record.resumeToken, record.expectedCount);
                        targetDataById.put(targetId, updatedRecord);
                        if (LocalDocumentStore.shouldPersistTargetData(record, updatedRecord, null)) {
                            store.targetCache.updateTargetData(updatedRecord);
                        }
                    }
                }
                return;
            }
            case 6:
                LoginButton.b((LoginButton) target, (FetchedAppSettings) argument);
                return;
            case 7:
                LoginButton.d((String) target, (LoginButton) argument);
                return;
            case 8:
                MaxFullscreenAdImpl.p((MaxFullscreenAdImpl) target, (Long) argument);
                return;
            case 9:
                MaxFullscreenAdImpl.b.d((MaxFullscreenAdImpl.b) target, (MaxAd) argument);
                return;
            case 10:
                MaxFullscreenAdImpl.b.e((MaxFullscreenAdImpl.b) target, (com.applovin.impl.g3) argument);
                return;
            case 11:
                ((PlaybackMetricsReporter) target).playbackSession.reportNetworkEvent((NetworkEvent) argument);
                return;
            case 12:
                ((PlaybackMetricsReporter) target).playbackSession.reportPlaybackMetrics((PlaybackMetrics) argument);
                return;
            case 13:
                ((PlaybackMetricsReporter) target).playbackSession.reportTrackChangeEvent((TrackChangeEvent) argument);
                return;
            case 14:
                ((PlaybackMetricsReporter) target).playbackSession.reportPlaybackStateEvent((PlaybackStateEvent) argument);
                return;
            case 15:
                ((PlaybackMetricsReporter) target).playbackSession.reportPlaybackErrorEvent((PlaybackErrorEvent) argument);
                return;
            case 16:
                ((ItemConsumer) target).accept((ConsumedItem) argument);
                return;
            case 17:
                MediationServiceImpl.b.a((MediationServiceImpl.b) target, (MaxAd) argument);
                return;
            case 18:
                MetadataViewObserver.a((View) target, (MetadataViewObserver) argument);
                return;
            case 19:
                NativeComponentStrategy.b((NativeComponentStrategy) target, (Exception) argument);
                return;
            case 20:
                ((ValueCallback) argument).onValue(((DrawParams) target).currentValue());
                return;
            case 21: {
                NetworkTypeObserver observer = (NetworkTypeObserver) target;
                Context context = (Context) argument;
                // Registers a TaggedReceiver built on the observer with tag 5, listening for
                // connectivity change broadcasts on the supplied context.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                context.registerReceiver(new TaggedReceiver(observer, 5), intentFilter);
                return;
            }
            case 22:
                ((StateCallback) argument).onState(((StateSource) target).currentState());
                return;
            case 23: {
                TaggedReceiver receiver = (TaggedReceiver) target;
                Context context = (Context) argument;
                // The receiver's owner must be the NetworkTypeObserver whose network type is
                // updated at the end.
                NetworkTypeObserver observer = (NetworkTypeObserver) receiver.owner;
                // A missing ConnectivityManager leaves queried false, so the code stays 0, just as
                // when the query throws SecurityException.
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // Maps the active connection to a network type code; 0 when it can't be determined.
                int networkType = 0;
                NetworkInfo activeNetworkInfo = null;
                boolean queried = false;
                if (connectivityManager != null) {
                    try {
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        queried = true;
                    } catch (SecurityException unused) {
                        // the type stays unknown
                    }
                }
                if (queried) {
                    // A query that returns no network, or one that is not connected, yields 1.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        networkType = 1;
                    } else {
                        // The connection type picks the code directly except for types 0, 4 and 5,
                        // which are refined by subtype; for example type 1 gives 2, type 9 gives
                        // 7, and an unlisted type such as 7 gives 8.
                        switch (activeNetworkInfo.getType()) {
                            case 0:
                            case 4:
                            case 5:
                                // Subtypes 1 and 2 give 3, 13 gives 5, 18 gives 2, and the other
                                // listed subtypes give 4; any unlisted subtype, such as 0, 16 or
                                // 19, gives 6.
                                switch (activeNetworkInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                        networkType = 3;
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                    case 6:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 11:
                                    case 12:
                                    case 14:
                                    case 15:
                                    case 17:
                                        networkType = 4;
                                        break;
                                    case 13:
                                        networkType = 5;
                                        break;
                                    case 18:
                                        networkType = 2;
                                        break;
                                    case 20:
                                        // Below SDK 29, subtype 20 breaks out without assigning,
                                        // leaving the initial 0.
                                        if (SdkLevelLegacy.sdkInt >= 29) {
                                            networkType = 9;
                                        }
                                        break;
                                    default:
                                        networkType = 6;
                                        break;
                                }
                                break;
                            case 1:
                                networkType = 2;
                                break;
                            case 6:
                                networkType = 5;
                                break;
                            case 9:
                                networkType = 7;
                                break;
                            default:
                                networkType = 8;
                                break;
                        }
                    }
                }
                // On SDK 31 or higher a code of 5 is not reported here: a DisplayInfoCallback over
                // the observer is registered on the observer's executor, then unregistered, and
                // the branch returns without calling updateNetworkType.
                if (SdkLevelLegacy.sdkInt >= 31 && networkType == 5) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        DisplayInfoCallback callback = new DisplayInfoCallback(observer, 1);
                        telephonyManager.registerTelephonyCallback((Executor) observer.executor, callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                        return;
                    } catch (RuntimeException unused) {
                        networkType = 5;
                    }
                }
                // Every path that did not return early, including codes 0 and 1, reports its code
                // to the observer here.
                observer.updateNetworkType(networkType);
                return;
            }
            case 24: {
                OmidAdTracker tracker = (OmidAdTracker) target;
                ViewGroup viewGroup = (ViewGroup) argument;
                // Registration happens only when the tracker already holds an ad session, and a
                // null session skips it silently; any Throwable, errors included, is logged and
                // swallowed, so run never propagates from this branch.
                try {
                    AdSession adSession = tracker.adSession;
                    if (adSession != null) {
                        adSession.registerAdView(viewGroup);
                        AdLog.logEvent(tracker.tag, "registerView");
                    }
                } catch (Throwable error) {
                    AdLog.logError(error);
                }
                return;
            }
            case 25:
                // Cases 25 to 28 are plain forwards, with cases 27 and 28 choosing the Pm overload
                // by the argument's declared type.
                OnDeviceProcessingManager.a((String) target, (AppEvent) argument);
                return;
            case 26:
                BitmapReceiver.deliverBitmap((BitmapReceiver) target, (Bitmap) argument);
                return;
            case 27:
                Pm.a((Pm) target, (AdMetaInfo) argument);
                return;
            case 28:
                Pm.a((Pm) target, (String) argument);
                return;
            // Every code outside 0 to 28 lands here and casts argument to Map, so an unknown code
            // with a non-null, non-Map argument fails with ClassCastException.
            default:
                Pm.a((Pm) target, (Map) argument);
                return;
        }
    }
}

/*
 * Packs an int kind and two captured objects into one callback that implements many unrelated
 * listener, supplier and task interfaces. Each interface method casts first and second to the
 * types its use needs. Where one method serves several uses, it switches on kind, and any kind not
 * listed falls into the default branch and casts to that branch's types. The largest branches run
 * a size-triggered least-recently-used cleanup of an SQLite-backed document cache and apply an
 * acknowledged write batch to cached documents. The others forward to adapter helpers or build log
 * text.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;
import com.applovin.mediation.adapters.MolocoMediationAdapter;
import com.applovin.mediation.adapters.UnityAdsMediationAdapter;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.internal.FileDownloadTask;
import com.facebook.appevents.ml.Model;
import com.facebook.appevents.ml.ModelManager;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.ResourcePath;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.inject.Provider;
import com.google.protobuf.ByteString;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.MolocoBidTokenListener;
import com.unity3d.ads.IUnityAdsTokenListener;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.facebook.Yodo1MasFacebookAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import kotlinx.coroutines.CoroutineScope;

import p.haeg.w.av$b;
import p.haeg.w.b0$b;
import p.haeg.w.ek$b;
import p.haeg.w.fj$a;
import p.haeg.w.k1$a;
import p.haeg.w.kj$a;

// Dispatches to one of several callbacks, chosen by kind, with two captured values
public final class TaggedCallback implements SourceFactory, GuardedSection, FileDownloadTask.Callback, MolocoBidTokenListener, Deferred, ItemConsumer, Function, IUnityAdsTokenListener, ResultSupplier, p.haeg.w.wa, PendingTask, ItemMapper, AudienceNetworkAds.InitListener, p.haeg.w.z4.a, com.mbridge.msdk.config.component.load.downloader.database.c.a, com.applovin.impl.w2.a {

    /**
     * Chooses the branch in each method that switches on it; accept, dispatchProvider and the
     * single-purpose listener methods ignore it.
     */
    public final int kind;
    /**
     * first and second mean different things per kind and are cast without checks, so a non-null
     * value of the wrong type fails with ClassCastException only when the method runs.
     */
    public final Object first;
    public final Object second;

    public TaggedCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 24 passes the first value and the second as a List to one static helper; every other
     * kind casts both values to other types and calls a second helper. Both helpers receive entry
     * and details unchanged.
     */
    @Override
    public void a(com.applovin.impl.n2 entry, com.applovin.impl.v2 details) {
        switch (this.kind) {
            case 24:
                com.applovin.impl.g0.a((com.applovin.impl.g0) this.first, (List) this.second, entry, details);
                return;
            default:
                com.applovin.impl.j7.a((com.applovin.impl.j7) this.first, (com.applovin.impl.sdk.l) this.second, entry, details);
                return;
        }
    }

    /**
     * Ignores kind: the consumed object must be an EventSink, which receives the config's source
     * and options together with the captured event.
     */
    @Override
    public void accept(Object obj) {
        DispatchConfig config = (DispatchConfig) this.first;
        DispatchEvent event = (DispatchEvent) this.second;
        ((EventSink) obj).dispatch(config.source, config.options, event);
    }

    /**
     * For kind 9 the result is a Boolean: true when the filter matches the document or its key is
     * in the captured set. A document that fails the filter but has key k, with the set {k}, still
     * passes.
     */
    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 9:
                DocumentFilter filter = (DocumentFilter) this.first;
                Set set = (Set) this.second;
                DocumentContext documentContext = (DocumentContext) obj;
                return filter.matches(documentContext) || set.contains(documentContext.key);
            default:
                return com.applovin.impl.sdk.ad.b.z((com.applovin.impl.sdk.ad.b) this.first, (MotionEvent) this.second, (com.applovin.impl.m5) obj);
        }
    }

    /**
     * Both branches build a data source from first as a String and a c field read from second.
     * Only the default also stores the new source in the player's q field, so that field holds the
     * latest one created there.
     */
    @Override
    public PlayerDataSource createDataSource_2() {
        switch (this.kind) {
            case 18:
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.d factory = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.d) this.second;
                return new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f((String) this.first, factory.c);
            default:
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.j player = (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.j) this.second;
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f dataSource = new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f((String) this.first, player.c);
                player.q = dataSource;
                return dataSource;
        }
    }

    /**
     * Forwards the same provider to first and then to second; an exception from the first stops
     * the second from being called.
     */
    @Override
    public void dispatchProvider(Provider provider) {
        Deferred deferred = (Deferred) this.first;
        Deferred other = (Deferred) this.second;
        deferred.dispatchProvider(provider);
        other.dispatchProvider(provider);
    }

    @Override
    public Object execute() {
        switch (this.kind) {
            case 11:
                ServiceRequest serviceRequest = (ServiceRequest) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                SQLiteEventStore eventStore = (SQLiteEventStore) serviceRequest.scope;
                // With no ids the DELETE is skipped entirely; both paths return null, which is
                // this task's only result.
                if (arrayList.iterator().hasNext()) {
                    eventStore.getDatabase().compileStatement("DELETE FROM events WHERE _id in ".concat(SQLiteEventStore.toIdList(arrayList))).execute();
                    return null;
                }
                return null;
            default:
                // Each map entry becomes one recordDropped call with its Integer value, its String
                // key and the INVALID_PAYLOD reason. This branch uses the request's holder, where
                // kind 11 uses its scope.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    SQLiteEventStore store = (SQLiteEventStore) ((ServiceRequest) this.first).holder;
                    store.recordDropped(((Integer) entry.getValue()).intValue(), DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public Object get() {
        switch (this.kind) {
            // Kind 0 decides whether to collect at all and how many sequence numbers to consider,
            // then removes old targets and orphaned documents, timing each phase.
            case 0: {
                DocumentStore store = (DocumentStore) this.first;
                TaggedHolder taggedHolder = (TaggedHolder) this.second;
                SparseArray targetIds = store.targetIds;
                LruDelegate delegate = (LruDelegate) taggedHolder.primary;
                long threshold = ((ProcessConfig) taggedHolder.secondary).cacheThreshold;
                long upperBound = -1L;
                CollectionResult result;
                // A threshold of -1 disables collection; any other value is compared with the
                // on-disk size in bytes.
                if (threshold == -1L) {
                    LogUtil.log(1, "LruGarbageCollector", "Garbage collection skipped; disabled");
                    result = new CollectionResult();
                } else {
                    SqlDatabaseWrapper database = (SqlDatabaseWrapper) delegate.persistence;
                    Long pageCount;
                    try (Cursor cursor = database.query("PRAGMA page_count").cursor()) {
                        pageCount = cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
                    }
                    long pageCountValue = pageCount;
                    Long pageSize;
                    try (Cursor cursor = database.query("PRAGMA page_size").cursor()) {
                        pageSize = cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
                    }
                    // Size is pages times page size: 2,500 pages of 4,096 bytes give 10,240,000
                    // bytes. Collection runs only when that reaches the threshold.
                    long cacheSize = pageCountValue * pageSize;
                    if (cacheSize >= threshold) {
                        long startTime = System.currentTimeMillis();
                        SqlDatabaseWrapper countDatabase = (SqlDatabaseWrapper) delegate.persistence;
                        long targetCount = countDatabase.targetCache.targetCount;
                        Long orphanCount;
                        try (Cursor cursor = countDatabase.query("SELECT COUNT(*) FROM (SELECT sequence_number FROM target_documents GROUP BY path HAVING COUNT(*) = 1 AND target_id = 0)").cursor()) {
                            orphanCount = cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : null;
                        }
                        // Ten percent of orphaned documents plus targets, truncated. 12,000
                        // targets and 3,000 orphans give 1,500, which the cap below lowers to
                        // 1,000; fewer than 10 in total give 0.
                        int count = (int) (0.1f * (orphanCount + targetCount));
                        if (count > 1000) {
                            LogUtil.log(1, "LruGarbageCollector", NumberText.appendTo(count, "Capping sequence numbers to collect down to the maximum of 1000 from "));
                            count = 1000;
                        }
                        long countedTime = System.currentTimeMillis();
                        // When count is 0 nothing is gathered and upperBound stays -1, so the
                        // removal queries below use -1 as their sequence limit.
                        if (count != 0) {
                            // The buffer is sized to count and both collectors feed it, first
                            // target sequence numbers and then orphaned-document ones; the head of
                            // its priority queue becomes upperBound.
                            ECBlocks buffer = new ECBlocks(count);
                            SequenceCollector targetCollector = new SequenceCollector(0, buffer);
                            TargetCache targetCache = ((SqlDatabaseWrapper) delegate.persistence).targetCache;
                            try (Cursor cursor = ((SqlDatabaseWrapper) targetCache.database).query("SELECT target_proto FROM targets").cursor()) {
                                while (cursor.moveToNext()) {
                                    targetCollector.accept(targetCache.decodeTarget(cursor.getBlob(0)));
                                }
                            }
                            SequenceCollector documentCollector = new SequenceCollector(1, buffer);
                            try (Cursor cursor = ((SqlDatabaseWrapper) delegate.persistence).query("select sequence_number from target_documents group by path having COUNT(*) = 1 AND target_id = 0").cursor()) {
                                while (cursor.moveToNext()) {
                                    documentCollector.accept(cursor.getLong(0));
                                }
                            }
                            upperBound = (Long) ((PriorityQueue) buffer.queue).peek();
                        }
                        long determinedTime = System.currentTimeMillis();
                        TargetCache targetCache = ((SqlDatabaseWrapper) delegate.persistence).targetCache;
                        // A one-element array is handed to the row handler, and its slot is read
                        // back afterwards as the number of removed targets; removedDocuments works
                        // the same way.
                        int[] removedTargets = new int[1];
                        OverlayCacheWorker targetQuery = ((SqlDatabaseWrapper) targetCache.database).query("SELECT target_id FROM targets WHERE last_listen_sequence_number <= ?");
                        targetQuery.bind(upperBound);
                        targetQuery.forEach(new TargetRemover(targetCache, targetIds, removedTargets, 2));
                        // Metadata is saved once, after every matching target row has been
                        // handled, not once per row.
                        targetCache.saveMetadata();
                        int targetsRemoved = removedTargets[0];
                        long targetsTime = System.currentTimeMillis();
                        SqlDatabaseWrapper documentDatabase = (SqlDatabaseWrapper) delegate.persistence;
                        int[] removedDocuments = new int[1];
                        ArrayList removedPaths = new ArrayList();
                        // Paging starts from ResourcePath.b and asks for paths greater than
                        // lastPath[0]. The array is passed to the collector so the next page's
                        // lower bound can be carried back.
                        ResourcePath[] lastPath = {ResourcePath.b};
                        OverlayCacheWorker pathQuery;
                        // Orphaned documents are read in pages of 100 until a shorter page comes back
                        do {
                            // For 250 orphans the pages hold 100, 100 and 50 rows; for exactly 200
                            // a third, empty page ends the loop.
                            pathQuery = documentDatabase.query("select path from target_documents group by path having COUNT(*) = 1 AND target_id = 0 AND sequence_number <= ? AND path > ? LIMIT ?");
                            pathQuery.bind(upperBound, Preconditions.encodePath(lastPath[0]), 100);
                        } while (pathQuery.forEach(new OrphanCollector(delegate, removedDocuments, removedPaths, lastPath, 0)) == 100);
                        // All collected paths are removed from the remote document cache in a
                        // single call after paging finishes.
                        documentDatabase.remoteDocuments.removeAll(removedPaths);
                        int documentsRemoved = removedDocuments[0];
                        long endTime = System.currentTimeMillis();
                        // Timings and counts reach only the debug log; the returned
                        // CollectionResult is built without them.
                        if (LogUtil.isDebugEnabled()) {
                            String summary = TextParts.appendAll(countedTime - startTime, "ms\n", new StringBuilder("LRU Garbage Collection:\n\tCounted targets in "));
                            Locale locale = Locale.ROOT;
                            LogUtil.log(1, "LruGarbageCollector", summary.concat("\tDetermined least recently used " + count + " sequence numbers in " + (determinedTime - countedTime) + "ms\n").concat("\tRemoved " + targetsRemoved + " targets in " + (targetsTime - determinedTime) + "ms\n").concat("\tRemoved " + documentsRemoved + " documents in " + (endTime - targetsTime) + "ms\n").concat("Total Duration: " + (endTime - startTime) + "ms"));
                        }
                        return new CollectionResult();
                    }
                    LogUtil.log(1, "LruGarbageCollector", "Garbage collection skipped; Cache size " + cacheSize + " is lower than threshold " + threshold);
                    result = new CollectionResult();
                }
                return result;
            }
            // Kind 1 applies a write acknowledgement. It marks the batch acknowledged with the
            // stream token and updates cached documents older than the acknowledged version. It
            // then drops the batch and its overlays and returns the documents for the batch keys.
            case 1: {
                DocumentStore store = (DocumentStore) this.first;
                RevenueHolder revenueHolder = (RevenueHolder) this.second;
                MutationGroup batch = (MutationGroup) revenueHolder.batch;
                ArrayList results = (ArrayList) revenueHolder.results;
                store.mutationQueue.acknowledge(batch, (ByteString) revenueHolder.streamToken);
                RemoteDocumentStore documentCache = store.documentCache;
                Iterator it = batch.keys().iterator();
                while (it.hasNext()) {
                    DocumentKey documentKey = (DocumentKey) it.next();
                    DocumentContext document = documentCache.get(documentKey);
                    SnapshotTime docVersion = (SnapshotTime) ((SortedKeyMap) revenueHolder.docVersions).get(documentKey);
                    // Every key in the batch must have an acknowledged version; a missing one
                    // fails this precondition.
                    Preconditions.check(docVersion != null, "docVersions should contain every doc in the write.", new Object[0]);
                    // Only a cached document whose version is below the acknowledged one is
                    // updated; an equal or newer version is left alone.
                    if (document.version.compareWith(docVersion) < 0) {
                        List mutations = batch.mutations;
                        int size = mutations.size();
                        int resultCount = results.size();
                        // Results pair with mutations by index, so result i belongs to mutation i,
                        // and only mutations on this document's key apply theirs.
                        Preconditions.check(resultCount == size, "Mismatch between mutations length (%d) and results length (%d)", Integer.valueOf(size), Integer.valueOf(resultCount));
                        for (int index = 0; index < size; index++) {
                            PendingWrite write = (PendingWrite) mutations.get(index);
                            if (write.key.equals(document.key)) {
                                write.applyResult(document, (WriteOutcome) results.get(index));
                            }
                        }
                        // Valid documents, deleted ones included, are written back, stamped with
                        // the commit version.
                        if (document.isValidDocument()) {
                            documentCache.add(document, (SnapshotTime) revenueHolder.commitVersion);
                        }
                    }
                }
                store.mutationQueue.remove(batch);
                store.mutationQueue.checkConsistency();
                // Overlays are dropped by batch id after the batch leaves the queue, then rebuilt
                // below only for keys whose result carries transforms.
                store.overlayCache.removeForBatch(batch.batchId);
                NetworkHolder networkHolder = store.documentsView;
                HashSet hashSet = new HashSet();
                // With three results where only result 1 has transforms, only mutation 1's key is
                // read back and its overlay saved.
                for (int index = 0; index < results.size(); index++) {
                    if (!((WriteOutcome) results.get(index)).transforms.isEmpty()) {
                        hashSet.add(((PendingWrite) batch.mutations.get(index)).key);
                    }
                }
                networkHolder.saveOverlays(((RemoteDocumentStore) networkHolder.documentCache).getAll(hashSet));
                return store.documentsView.getDocuments(batch.keys());
            }
            // Kind 2 is true when metadata stored under the incoming a value exists and its c
            // timestamp is not older: stored 7 against incoming 5, or 5 against 5, gives true, and
            // no stored entry gives false.
            case 2: {
                DocumentStore store = (DocumentStore) this.first;
                BundleMetadata bundleMetadata = (BundleMetadata) this.second;
                BundleMetadata existing = store.bundleCache.getMetadata(bundleMetadata.a);
                boolean alreadyLoaded = false;
                if (existing != null && existing.c.timestamp.compareTo(bundleMetadata.c.timestamp) >= 0) {
                    alreadyLoaded = true;
                }
                return Boolean.valueOf(alreadyLoaded);
            }
            // Kind 3 returns whatever the bundle cache holds under the String in second.
            case 3: {
                DocumentStore store = (DocumentStore) this.first;
                return store.bundleCache.find((String) this.second);
            }
            // Kinds 8, 13 and the default only build and return log text from both values.
            case 8: {
                SchemaVersion oldVersion = (SchemaVersion) this.first;
                SchemaVersion newVersion = (SchemaVersion) this.second;
                return "Downgrade detected: " + oldVersion + " -> " + newVersion;
            }
            case 13: {
                WaterfallRequest waterfallRequest = (WaterfallRequest) this.first;
                String message = (String) this.second;
                return "(" + waterfallRequest.tag + ") onWaterfallRequestFail - " + message;
            }
            default: {
                BidRequest bidRequest = (BidRequest) this.first;
                BidError bidError = (BidError) this.second;
                return bidRequest.adsType + " (" + bidRequest.contentType + ") - Header bidding collect fail - " + bidError;
            }
        }
    }

    /**
     * Forwards to the adapter's static helper with the signal listener, passing the token string
     * and error type unchanged.
     */
    @Override
    public void onBidTokenResult(String str, MolocoAdError.ErrorType errorType) {
        MolocoMediationAdapter.h((MolocoMediationAdapter) this.first, (MaxSignalCollectionListener) this.second, str, errorType);
    }

    @Override
    public void onComplete(File file) {
        ((ModelManager.TaskHandler.Companion) null).b((ModelManager.TaskHandler) this.first, (Model) this.second, file);
    }

    /**
     * Passes the init result, together with the adapter and its init callback, to the adapter's
     * static handler.
     */
    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        Yodo1MasFacebookAdapter.a((Yodo1MasFacebookAdapter) this.first, (Yodo1MasAdapterBase.InitCallback) this.second, result);
    }

    @Override
    public void onUnityAdsTokenReady(String str) {
        UnityAdsMediationAdapter.a((UnityAdsMediationAdapter) this.first, (MaxSignalCollectionListener) this.second, str);
    }

    /**
     * Each listed kind hands both captured values to a different static helper; any unlisted kind
     * goes to the default, which needs a HashSet as second.
     */
    @Override
    public void run_2() {
        switch (this.kind) {
            case 21:
                ek$b.a((Activity) this.first, (p.haeg.w.ek) this.second);
                return;
            case 22:
                fj$a.e((fj$a) this.first, (MaxAd) this.second);
                return;
            case 26:
                k1$a.a((k1$a) this.first, (InterstitialAd) this.second);
                return;
            case 27:
                p.haeg.w.ke.h((p.haeg.w.ke) this.first, (AdManagerInterstitialAd) this.second);
                return;
            case 28:
                kj$a.a((kj$a) this.first, (MaxAd) this.second);
                return;
            default:
                p.haeg.w.lj.x((p.haeg.w.lj) this.first, (HashSet) this.second);
                return;
        }
    }

    /**
     * The latch from second goes to the static handler together with the download result; nothing
     * here counts it down.
     */
    @Override
    public void a(com.mbridge.msdk.config.component.load.downloader.database.b downloadResult) {
        com.mbridge.msdk.config.component.load.downloader.core.g.a((com.mbridge.msdk.config.component.load.downloader.core.g) this.first, (CountDownLatch) this.second, downloadResult);
    }

    /**
     * Argument order differs by kind: kind 14 holds the coroutine scope first and a List second,
     * while the default holds a Pair first and the scope second.
     */
    @Override
    public void a(p.haeg.w.xa result, String key, Object value) {
        switch (this.kind) {
            case 14:
                av$b.a((CoroutineScope) this.first, (List) this.second, result, key, value);
                return;
            default:
                b0$b.a((Pair) this.first, (CoroutineScope) this.second, result, key, value);
                return;
        }
    }
}

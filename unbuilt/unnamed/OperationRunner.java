/*
 * Bundles many small callbacks into one class: each instance holds a source object, two captured
 * values and an operation id, and its interface methods cast those fields to the types the chosen
 * operation needs and then run it. Methods with a switch pick the operation by opId, while create,
 * accept, the three-argument a and the two consent callbacks ignore it. The largest branches serve
 * an SQLite-backed event store: op 2 logs an event and stores it by passing an op-12 instance to
 * the store's runInTransaction, then schedules work; op 12 writes the event rows; op 13 reads them
 * back; and the default apply branch builds client metrics from dropped-event counts. Other
 * branches apply Firestore local-store changes, chain Play services Tasks for a realtime config
 * connection, or forward to static helpers. The fields are final, so an instance performs the same
 * operation every time it is called.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinPostbackListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.util.Function;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import p.haeg.w.ej$a;
import p.haeg.w.q1$a;

/* Shared callback object; opId selects which operation an instance performs. */
public final class OperationRunner implements Continuation, ValueSupplier, ItemInfoFactory, Function, StoreFunction, EventConsumer, com.applovin.impl.x4.a, ResultConsumer, GuardedOperation, ConsentInformation.OnConsentInfoUpdateSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener, p.haeg.w.z4.a, p.haeg.w.x4.a, com.applovin.impl.w2.a, com.applovin.impl.x4.b {
    /**
     * Selects the branch in each switching method; the constructor does not check it, so an id a
     * switch does not list falls to that method's default branch, and calling an instance through
     * a method whose casts don't match its fields can fail with a ClassCastException.
     */
    public final /* synthetic */ int opId;
    /**
     * Receiver or context of the operation, cast per branch, for example the event store, local
     * store, upload task or scheduler.
     */
    public final Object source;
    /**
     * First captured argument; its type depends on opId, e.g. the EventInternal in op 12 but the
     * list of events in op 13.
     */
    public final Object valueA;
    /**
     * Second captured argument; in op 12 and op 13 it holds the TransportContext.
     */
    public final Object valueB;

    /**
     * Stores the values unchanged; the order is source, valueA, valueB, then opId, which is why
     * the op-2 branch passes the event before the context and the id 12 last.
     */
    public /* synthetic */ OperationRunner(Object source, Object valueA, Object valueB, int opId) {
        this.opId = opId;
        this.source = source;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    @Override
    public final ItemList create(int groupIndex, ItemGroup group, int[] support) {
        SelectionParameters parameters = (SelectionParameters) this.source;
        String firstLabel = (String) this.valueA;
        String secondLabel = (String) this.valueB;
        ItemListBuilder builder = ItemLists.newBuilder();
        for (int index = 0; index < group.length; index++) {
            builder.add(new ItemInfo(groupIndex, group, index, parameters, support[index], firstLabel, secondLabel));
        }
        return builder.build();
    }

    @Override
    public final void accept(Object listener) {
        EventDispatcher dispatcher = (EventDispatcher) this.source;
        EventSubject subject = (EventSubject) this.valueA;
        EventPayload payload = (EventPayload) this.valueB;
        ((DispatchListener) listener).onEvent(dispatcher.index, subject, payload);
    }

    @Override
    public final void a(Object value) {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        MediationServiceImpl mediationServiceImpl = (MediationServiceImpl) this.source;
        switch (op) {
            case 9:
                MediationServiceImpl.i(mediationServiceImpl, (com.applovin.impl.c3) valueA, (com.applovin.impl.mediation.ads.a.a_2) valueB, (String) value);
                return;
            default:
                MediationServiceImpl.a(mediationServiceImpl, (com.applovin.impl.mediation.h) valueA, (com.applovin.impl.x4) valueB, (String) value);
                return;
        }
    }

    @Override
    public final void a(boolean success, Object first, Object second) {
        com.applovin.impl.r8.b((com.applovin.impl.r8) this.source, (AppLovinPostbackListener) this.valueA, (String) this.valueB, success, (String) first, (String) second);
    }

    @Override
    public final void a(com.applovin.impl.n2 first, com.applovin.impl.v2 second) {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 22:
                com.applovin.impl.p_2.a((com.applovin.impl.p_2) source, (com.applovin.impl.sdk.l) valueA, (com.applovin.impl.n) valueB, first, second);
                return;
            default:
                com.applovin.impl.q.a((com.applovin.impl.q) source, (List) valueA, (com.applovin.impl.sdk.l) valueB, first, second);
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        int op = this.opId;
        // Read once because both op 12 and the default branch use it for reason code 2, cache
        // full.
        DropReason cacheFull = DropReason.CACHE_FULL;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 4:
                return FirebaseFirestore.e((FirebaseFirestore) source, (Executor) valueA, (Transaction.Function) valueB, (com.google.firebase.firestore.core.Transaction) obj);
            case 12: {
                SQLiteEventStore store = (SQLiteEventStore) source;
                EventInternal event = (EventInternal) valueA;
                EncodedPayload encodedPayload = event.encodedPayload;
                String transportName = event.transportName;
                TransportContext transportContext = (TransportContext) valueB;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // Shared boxed 0, used for next_request_ms of a new context and num_attempts of a
                // new event.
                Integer zero = 0;
                // Database size is page_count times page_size; e.g. 1000 pages of 4096 bytes give
                // 4,096,000 bytes, compared against the configured cap below.
                long pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long dbSize = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                StoreConfig config = store.config;
                Long result;
                // When the store is at or over its cap the event is not written: one drop is
                // recorded for its transport name with the cache-full reason, and -1 is returned
                // in place of a row id.
                if (dbSize >= config.maxStorageSizeInBytes) {
                    store.recordDroppedEvents(1L, cacheFull, transportName);
                    result = -1L;
                } else {
                    // Reuses the matching transport_contexts row if there is one; otherwise
                    // inserts a new row with next_request_ms 0 and, when extras exist, their
                    // Base64 text with default flags, then uses the new row id.
                    Long existingContextId = SQLiteEventStore.getTransportContextId(database, transportContext);
                    long contextId;
                    if (existingContextId != null) {
                        contextId = existingContextId;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("backend_name", transportContext.backendName);
                        values.put("priority", Integer.valueOf(PriorityMapping.toInt(transportContext.priority)));
                        values.put("next_request_ms", zero);
                        byte[] extras = transportContext.extras;
                        if (extras != null) {
                            values.put("extras", Base64.encodeToString(extras, 0));
                        }
                        contextId = database.insert("transport_contexts", null, values);
                    }
                    int maxBlobSize = config.maxBlobByteSizePerRow;
                    byte[] payloadBytes = encodedPayload.bytes;
                    boolean inline;
                    // Payloads up to maxBlobByteSizePerRow bytes are kept in the events row;
                    // larger ones leave an empty payload there and go to event_payloads once the
                    // row id is known.
                    if (payloadBytes.length <= maxBlobSize) {
                        inline = true;
                    } else {
                        inline = false;
                    }
                    ContentValues values = new ContentValues();
                    values.put("context_id", Long.valueOf(contextId));
                    values.put("transport_name", transportName);
                    values.put("timestamp_ms", Long.valueOf(event.eventMillis));
                    values.put("uptime_ms", Long.valueOf(event.uptimeMillis));
                    values.put("payload_encoding", encodedPayload.encoding.name);
                    values.put("code", event.code);
                    values.put("num_attempts", zero);
                    values.put("inline", Boolean.valueOf(inline));
                    values.put("payload", inline ? payloadBytes : new byte[0]);
                    values.put("product_id", event.productId);
                    values.put("pseudonymous_id", event.pseudonymousId);
                    values.put("experiment_ids_clear_blob", event.experimentIdsClear);
                    values.put("experiment_ids_encrypted_blob", event.experimentIdsEncrypted);
                    List encryptedList = event.experimentIdsEncryptedList;
                    byte[] encryptedListBlob;
                    if (encryptedList == null) {
                        encryptedListBlob = new byte[0];
                    } else {
                        // Each entry is stored as a 4-byte length followed by its bytes.
                        byte[][] entries = (byte[][]) encryptedList.toArray(new byte[0][]);
                        // Example: entries of 3 and 5 bytes need 8 header bytes plus 8 data bytes,
                        // a 16-byte buffer holding length 3, the 3 bytes, length 5, the 5 bytes,
                        // with lengths in ByteBuffer's default big-endian order.
                        int headerSize = entries.length * 4;
                        int dataSize = 0;
                        for (byte[] entry : entries) {
                            dataSize += entry.length;
                        }
                        ByteBuffer buffer = ByteBuffer.allocate(dataSize + headerSize);
                        for (byte[] entry : entries) {
                            buffer.putInt(entry.length);
                            buffer.put(entry);
                        }
                        encryptedListBlob = buffer.array();
                    }
                    values.put("experiment_ids_encrypted_list_blob", encryptedListBlob);
                    values.put("pseudonymous_id_update_receiver_class_name", event.receiverClassName);
                    // The events row is inserted first because its id keys the chunk and metadata
                    // rows written next.
                    long eventId = database.insert("events", null, values);
                    if (!inline) {
                        // Payloads too large for one row are split into numbered chunks.
                        int chunkCount = (int) Math.ceil((double) payloadBytes.length / maxBlobSize);
                        for (int chunk = 1; chunk <= chunkCount; chunk++) {
                            byte[] chunkBytes = Arrays.copyOfRange(payloadBytes, (chunk - 1) * maxBlobSize, Math.min(chunk * maxBlobSize, payloadBytes.length));
                            ContentValues chunkValues = new ContentValues();
                            chunkValues.put("event_id", Long.valueOf(eventId));
                            chunkValues.put("sequence_num", Integer.valueOf(chunk));
                            chunkValues.put("bytes", chunkBytes);
                            database.insert("event_payloads", null, chunkValues);
                        }
                    }
                    // Writes one event_metadata row per metadata entry, each tied to the new event
                    // id.
                    for (Iterator iterator = Collections.unmodifiableMap(event.metadata).entrySet().iterator(); iterator.hasNext();) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ContentValues metadataValues = new ContentValues();
                        metadataValues.put("event_id", Long.valueOf(eventId));
                        metadataValues.put("name", (String) entry.getKey());
                        metadataValues.put("value", (String) entry.getValue());
                        database.insert("event_metadata", null, metadataValues);
                    }
                    result = eventId;
                }
                return result;
            }
            case 13: {
                SQLiteEventStore store = (SQLiteEventStore) source;
                ArrayList events = (ArrayList) valueA;
                TransportContext transportContext = (TransportContext) valueB;
                Cursor cursor = (Cursor) obj;
                // Turns each events row into a PersistedEvent for the given transport context and
                // appends it to the caller's list; the op returns null, so the list is its only
                // output. Columns are read by position: 0 id, 1 transport name, 2 and 3 the two
                // times, 4 encoding, 5 inline payload, 6 code, 7 inline flag, 8 to 13 optional
                // fields.
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    int inline = cursor.getInt(7) != 0 ? 1 : 0;
                    EventBuilder builder = new EventBuilder();
                    builder.metadata = new HashMap<>();
                    String transportName = cursor.getString(1);
                    // A null transport name is reported through Errors.nullValue; if that returns,
                    // the loop ends and later rows are not read.
                    if (transportName == null) {
                        Errors.nullValue("Null transportName");
                        break;
                    }
                    builder.transportName = transportName;
                    builder.eventMillis = cursor.getLong(2);
                    builder.uptimeMillis = cursor.getLong(3);
                    if (inline != 0) {
                        String encodingName = cursor.getString(4);
                        // A missing encoding name falls back to the store's DEFAULT_ENCODING.
                        Encoding encoding = encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        byte[] blob = cursor.getBlob(5);
                        builder.encodedPayload = new EncodedPayload(encoding, blob);
                    } else {
                        String encodingName = cursor.getString(4);
                        Encoding encoding = encodingName == null ? SQLiteEventStore.DEFAULT_ENCODING : new Encoding(encodingName);
                        // Chunks are queried ordered by sequence_num so the copy below rebuilds
                        // the bytes in the order op 12 split them.
                        Cursor payloadCursor = store.getDb()
                                .query("event_payloads", new String[]{"bytes"}, "event_id = ?",
                                new String[]{String.valueOf(id)}, null, null, "sequence_num");
                        byte[] payload;
                        try {
                            // Two passes: the first gathers chunks and sums their lengths to size
                            // the result, the second copies each at a running offset; e.g. chunks
                            // of 100, 100 and 50 bytes land at offsets 0, 100 and 200 of a
                            // 250-byte array.
                            ArrayList chunks = new ArrayList<>();
                            int totalLength = 0;
                            while (payloadCursor.moveToNext()) {
                                byte[] blob = payloadCursor.getBlob(0);
                                chunks.add(blob);
                                totalLength += blob.length;
                            }
                            payload = new byte[totalLength];
                            int offset = 0;
                            for (int index = 0; index < chunks.size(); index++) {
                                byte[] chunk = (byte[]) chunks.get(index);
                                System.arraycopy(chunk, 0, payload, offset, chunk.length);
                                offset += chunk.length;
                            }
                        } finally {
                            // Closed in finally so the chunk cursor is released even if reading
                            // fails.
                            payloadCursor.close();
                        }
                        builder.encodedPayload = new EncodedPayload(encoding, payload);
                    }
                    // Optional columns are set on the builder only when not NULL, otherwise the
                    // builder keeps its defaults.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6);
                    }
                    if (!cursor.isNull(8)) {
                        builder.productId = cursor.getInt(8);
                    }
                    if (!cursor.isNull(9)) {
                        builder.pseudonymousId = cursor.getString(9);
                    }
                    if (!cursor.isNull(10)) {
                        builder.experimentIdsClear = cursor.getBlob(10);
                    }
                    if (!cursor.isNull(11)) {
                        builder.experimentIdsEncrypted = cursor.getBlob(11);
                    }
                    if (!cursor.isNull(12)) {
                        byte[] blob = cursor.getBlob(12);
                        ArrayList entries;
                        // Parses the length-prefixed layout op 12 writes; a null or empty blob
                        // gives a null list, and a length larger than the bytes left stops parsing
                        // while keeping the entries already read.
                        if (blob != null && blob.length != 0) {
                            ByteBuffer buffer = ByteBuffer.wrap(blob);
                            entries = new ArrayList<>();
                            while (buffer.hasRemaining()) {
                                int length = buffer.getInt();
                                if (length > buffer.remaining()) {
                                    break;
                                }
                                byte[] entry = new byte[length];
                                buffer.get(entry);
                                entries.add(entry);
                            }
                        } else {
                            entries = null;
                        }
                        builder.experimentIdsEncryptedList = entries;
                    }
                    if (!cursor.isNull(13)) {
                        builder.receiverClassName = cursor.getString(13);
                    }
                    EventInternal event = builder.build();
                    events.add(new PersistedEvent(id, transportContext, event));
                }
                return null;
            }
            // Reads rows of (source name, reason code, count), groups the counts per name, wraps
            // each group in a SourceMetrics, then adds the time window, the database size against
            // the default storage cap, and the app name to build ClientMetrics.
            default: {
                SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) source;
                HashMap hashMap = (HashMap) valueA;
                NetworkHolder networkHolder = (NetworkHolder) valueB;
                ArrayList arrayList = (ArrayList) networkHolder.sourceMetrics;
                Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    String string = cursor.getString(0);
                    int reasonCode = cursor.getInt(1);
                    // Codes 1 to 6 map to specific DropReason values; 0 stays unknown, and any
                    // other code is logged as a warning and also treated as unknown.
                    DropReason reason = DropReason.REASON_UNKNOWN;
                    if (reasonCode != 0) {
                        if (reasonCode == 1) {
                            reason = DropReason.MESSAGE_TOO_OLD;
                        } else if (reasonCode == 2) {
                            reason = cacheFull;
                        } else if (reasonCode == 3) {
                            reason = DropReason.PAYLOAD_TOO_BIG;
                        } else if (reasonCode == 4) {
                            reason = DropReason.MAX_RETRIES_REACHED;
                        } else if (reasonCode == 5) {
                            reason = DropReason.INVALID_PAYLOD;
                        } else if (reasonCode != 6) {
                            Logging.warn("SQLiteEventStore", "%n is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(reasonCode));
                        } else {
                            reason = DropReason.SERVER_ERROR;
                        }
                    }
                    long count = cursor.getLong(2);
                    // Creates the list the first time a name appears, so repeated names accumulate
                    // their counts in one list.
                    if (!hashMap.containsKey(string)) {
                        hashMap.put(string, new ArrayList());
                    }
                    ((List) hashMap.get(string)).add(new DroppedCount(count, reason));
                }
                for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
                    int unusedCode = SourceMetrics.CODE;
                    new ArrayList();
                    arrayList.add(new SourceMetrics((String) entry.getKey(), Collections.unmodifiableList((List) entry.getValue())));
                }
                long time = sQLiteEventStore.wallClock.getTime();
                // The time window comes from a TimeWindowQuery built with the current wall-clock
                // time and run through the store's runInTransaction.
                networkHolder.timeWindow = (TimeWindow) sQLiteEventStore.runInTransaction(new TimeWindowQuery(time));
                long pageCount = sQLiteEventStore.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong();
                long dbSize = sQLiteEventStore.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                // Uses the cap from StoreConfig.DEFAULT, not the store's own config as op 12 does.
                long maxSize = StoreConfig.DEFAULT.maxStorageSizeInBytes;
                StorageStats storageStats = new StorageStats(dbSize, maxSize);
                networkHolder.storageMetrics = new StorageMetrics(storageStats);
                networkHolder.appName = (String) sQLiteEventStore.appNameSupplier.get();
                return new ClientMetrics((TimeWindow) networkHolder.timeWindow, Collections.unmodifiableList(arrayList), (StorageMetrics) networkHolder.storageMetrics, (String) networkHolder.appName);
            }
        }
    }

    @Override
    public final Object execute() {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 2: {
                EventScheduler scheduler = (EventScheduler) source;
                TransportContext transportContext = (TransportContext) valueA;
                EventInternal eventInternal = (EventInternal) valueB;
                SQLiteEventStore sQLiteEventStore = scheduler.eventStore;
                Priority priority = transportContext.priority;
                String transportName = eventInternal.transportName;
                String backendName = transportContext.backendName;
                // Debug level 3 gates the message, so the string is built only when debug logging
                // is enabled for this tag.
                String tag = Logging.toLogTag("SQLiteEventStore");
                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, "Storing event with priority=" + priority + ", name=" + transportName + " for destination " + backendName);
                }
                // Storing is delegated to an op-12 instance, with the event as valueA and the
                // context as valueB to match op 12's casts; scheduling runs only after
                // runInTransaction returns.
                sQLiteEventStore.runInTransaction(new OperationRunner(sQLiteEventStore, eventInternal, transportContext, 12));
                scheduler.workScheduler.schedule(transportContext, 1, false);
                return null;
            }
            default: {
                UploadTask uploadTask = (UploadTask) source;
                ArrayList events = (ArrayList) valueA;
                TransportContext transportContext = (TransportContext) valueB;
                SQLiteEventStore store = (SQLiteEventStore) uploadTask.eventStore;
                // An empty batch skips the attempt bookkeeping but still updates the next request
                // time below.
                if (events.iterator().hasNext()) {
                    // Each event in the batch gets one more attempt; events at 16 or more attempts
                    // are then counted per transport name as max-retries drops and deleted, all
                    // inside one database transaction that is marked successful only after every
                    // step completes. Example: an event reaching its 16th attempt here is counted
                    // and removed in the same call.
                    String query = "UPDATE events SET num_attempts = num_attempts + 1 WHERE _id in "
                            .concat(SQLiteEventStore.toIdList(events));
                    SQLiteDatabase database = store.getDb();
                    database.beginTransaction();
                    try {
                        database.compileStatement(query).execute();
                        Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                                null);
                        try {
                            while (cursor.moveToNext()) {
                                int count = cursor.getInt(0);
                                String transportName = cursor.getString(1);
                                store.recordDroppedEvents(count, DropReason.MAX_RETRIES_REACHED, transportName);
                            }
                        } finally {
                            cursor.close();
                        }
                        database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                }
                long time = ((Clock) uploadTask.clock).getTime();
                // Records the next request time for this transport context using the upload task's
                // clock.
                store.runInTransaction(new NextRequestUpdate(time, transportContext));
                return null;
            }
        }
    }

    @Override
    public final Object get() {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 6: {
                LocalStore localStore = (LocalStore) source;
                Iterable documents = (DocumentMap) valueA;
                TargetData targetData = (TargetData) valueB;
                TargetCache targetCache = localStore.targetCache;
                // Each found document's key is added with insert, whose returned set replaces
                // foundKeys; every document, found or not, goes into changes.
                KeySet foundKeys = DocumentKey.c;
                HashMap changes = new HashMap<>();
                for (Map.Entry entry : (Iterable<Map.Entry>) documents) {
                    DocumentKey key = (DocumentKey) entry.getKey();
                    StoredDocument document = (StoredDocument) entry.getValue();
                    if (document.isFound()) {
                        foundKeys = foundKeys.insert(key);
                    }
                    changes.put(key, document);
                }
                // The target's keys are replaced, not merged: old keys are cleared and only the
                // found keys added, before the documents themselves are applied.
                targetCache.clearKeys(targetData.targetId);
                targetCache.addKeys(foundKeys, targetData.targetId);
                DocumentChangeResult result = localStore.applyDocumentChanges(changes);
                HashMap changedDocuments = (HashMap) result.changedDocuments;
                return localStore.localDocuments.getLocalViews(changedDocuments, (HashSet) result.changedKeys);
            }
            case 7: {
                LocalStore localStore = (LocalStore) source;
                RemoteEvent remoteEvent = (RemoteEvent) valueA;
                SnapshotVersion version = (SnapshotVersion) valueB;
                SparseArray targets = localStore.targetsById;
                TargetCache targetCache = localStore.targetCache;
                Map targetChanges = (Map) remoteEvent.targetChanges;
                Persistence persistence = localStore.persistence;
                // One sequence number, read before the loop, is stamped on every updated target in
                // this event.
                long sequenceNumber = persistence.references().currentSequenceNumber();
                for (Map.Entry entry : (Set<Map.Entry>) targetChanges.entrySet()) {
                    Integer key = (Integer) entry.getKey();
                    int targetId = key;
                    TargetChange change = (TargetChange) entry.getValue();
                    TargetData oldTarget = (TargetData) targets.get(targetId);
                    // Changes for targets missing from targetsById are skipped.
                    if (oldTarget == null) {
                        continue;
                    }
                    KeySet removedDocuments = change.removedDocuments;
                    ByteString resumeToken = change.resumeToken;
                    targetCache.removeKeys(removedDocuments, targetId);
                    targetCache.addKeys(change.addedDocuments, targetId);
                    TargetData newTarget = oldTarget.withSequenceNumber(sequenceNumber);
                    // A reset target gets an empty resume token and NONE for both versions;
                    // otherwise a non-empty token from the change replaces the old one with the
                    // event's snapshot version, and an empty token keeps the previous one.
                    if (((Map) remoteEvent.resetTargets).containsKey(key)) {
                        ByteString emptyToken = ByteString.EMPTY;
                        SnapshotVersion none = SnapshotVersion.NONE;
                        TargetData cleared = newTarget.withResumeToken(emptyToken, none);
                        newTarget = new TargetData(cleared.target, cleared.targetId, cleared.sequenceNumber, cleared.purpose, cleared.snapshotVersion, none, cleared.resumeToken, null);
                    } else if (!resumeToken.isEmpty()) {
                        newTarget = newTarget.withResumeToken(resumeToken, (SnapshotVersion) remoteEvent.snapshotVersion);
                    }
                    // The in-memory map always receives the new target; the target cache is
                    // written only when shouldPersist accepts this old/new pair and change.
                    targets.put(targetId, newTarget);
                    if (LocalStore.shouldPersist(oldTarget, newTarget, change)) {
                        targetCache.updateTarget(newTarget);
                    }
                }
                Map documentUpdates = (Map) remoteEvent.documentUpdates;
                Set limboKeys = (Set) remoteEvent.limboKeys;
                // Keys that are both updated and listed in limboKeys lose their reference before
                // the updates are applied.
                for (DocumentKey key : (Set<DocumentKey>) documentUpdates.keySet()) {
                    if (limboKeys.contains(key)) {
                        persistence.references().removeReference(key);
                    }
                }
                DocumentChangeResult result = localStore.applyDocumentChanges(documentUpdates);
                HashMap changedDocuments = (HashMap) result.changedDocuments;
                SnapshotVersion lastVersion = targetCache.getLastSnapshotVersion();
                // A NONE version leaves the stored last snapshot version as is; any other version
                // must not be older than it, which the assertion checks before storing the new
                // one.
                if (!version.equals(SnapshotVersion.NONE)) {
                    Assertions.check(version.compare(lastVersion) >= 0, "Watch stream reverted to previous snapshot?? (%s < %s)", version, lastVersion);
                    targetCache.setLastSnapshotVersion(version);
                }
                return localStore.localDocuments.getLocalViews(changedDocuments, (HashSet) result.changedKeys);
            }
            default: {
                // Built by string concatenation, so each Version appears as its toString text.
                Version from = (Version) source;
                Version to = (Version) valueA;
                Version lastMax = (Version) valueB;
                return "Upgrade detected: " + from + " -> " + to + ", last max version: " + lastMax;
            }
        }
    }

    @Override
    public final void run_2() {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 18:
                p.haeg.w.e1.g((p.haeg.w.e1) source, (p.haeg.w.xj) valueA, (String) valueB);
                return;
            case 19:
                p.haeg.w.ee.g((p.haeg.w.ee) source, (p.haeg.w.xj) valueA, (String) valueB);
                return;
            case 20:
                ej$a.b((ej$a) source, (p.haeg.w.xj) valueA, (MaxAd) valueB);
                return;
            case 24:
                q1$a.b((q1$a) source, (RewardedAd) valueA, (String) valueB);
                return;
            case 25:
                p.haeg.w.r.a((p.haeg.w.r) source, (String) valueA, (String) valueB);
                return;
            default:
                p.haeg.w.we.g((p.haeg.w.we) source, (RewardedAd) valueA, (String) valueB);
                return;
        }
    }

    @Override
    public final Object run() {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 21:
                return p.haeg.w.ot.b((Class) source, valueA, (Integer) valueB);
            default:
                return p.haeg.w.s.a((p.haeg.w.s) source, (WebView) valueA, (RenderProcessGoneDetail) valueB);
        }
    }

    @Override
    public final Object then(Task task) {
        int op = this.opId;
        Object valueB = this.valueB;
        Object valueA = this.valueA;
        Object source = this.source;
        switch (op) {
            case 0:
                RealtimeHttpClient httpClient = (RealtimeHttpClient) source;
                Task tokenTask = (Task) valueA;
                Task idTask = (Task) valueB;
                // The token check comes first, so when both tasks failed only the token failure is
                // reported; each failure wraps the task's exception as its cause.
                if (!tokenTask.isSuccessful()) {
                    return Tasks.forException(new com.google.firebase.remoteconfig.a("Firebase Installations failed to get installation auth token for config update listener connection.", tokenTask.getException()));
                }
                if (!idTask.isSuccessful()) {
                    return Tasks.forException(new com.google.firebase.remoteconfig.a("Firebase Installations failed to get installation ID for config update listener connection.", idTask.getException()));
                }
                // openConnection only prepares the connection; the request properties get the
                // installation ID and auth token, and an IOException becomes a failed task instead
                // of being thrown.
                try {
                    HttpURLConnection httpURLConnection = (HttpURLConnection) httpClient.getUrl().openConnection();
                    String token = ((AuthToken) tokenTask.getResult()).token;
                    httpClient.setRequestProperties(httpURLConnection, (String) idTask.getResult(), token);
                    return Tasks.forResult(httpURLConnection);
                } catch (IOException e) {
                    return Tasks.forException(new com.google.firebase.remoteconfig.a("Failed to open HTTP stream connection", e));
                }
            case 1:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) source;
                AtomicBoolean atomicBoolean = (AtomicBoolean) valueA;
                CancellationTokenSource cancellationTokenSource = (CancellationTokenSource) valueB;
                // trySet calls do not throw if the source is already complete. When the task
                // neither succeeded nor has an exception, the flag is set and the token is
                // cancelled only if the flag was already true, so a first such call just sets it
                // and a later one cancels. The returned task always succeeds with null.
                if (task.isSuccessful()) {
                    taskCompletionSource.trySetResult(task.getResult());
                } else if (task.getException() != null) {
                    taskCompletionSource.trySetException(task.getException());
                } else if (atomicBoolean.getAndSet(true)) {
                    cancellationTokenSource.cancel();
                }
                return Tasks.forResult(null);
            default:
                return FirebaseRemoteConfig.i((FirebaseRemoteConfig) source, (Task) valueA, (Task) valueB, task);
        }
    }

    @Override
    public final void onConsentFormLoadFailure(FormError formError) {
        // Forwards the load error, together with the captured FormError in valueB, to the static
        // helper c with source first.
        com.applovin.impl.privacy.cmp.a.c((com.applovin.impl.privacy.cmp.a) this.source, (com.applovin.impl.privacy.cmp.a.a_2) this.valueA, (FormError) this.valueB, formError);
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // Forwards to the static helper b with source, the captured Activity and valueB.
        com.applovin.impl.privacy.cmp.a.b((com.applovin.impl.privacy.cmp.a) this.source, (Activity) this.valueA, (com.applovin.impl.privacy.cmp.a.a_2) this.valueB);
    }
}

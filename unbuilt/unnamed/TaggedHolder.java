/*
 * Bundles many unrelated roles behind one class. The int kind picked at construction decides which
 * role an instance plays, and the two untyped slots primary and secondary are cast differently by
 * each role. Roles include persisting an installation record as JSON, Room preference reads and
 * writes, HTTP/2 frame logging through java.util.logging, an in-memory document cache with an
 * index manager, a size-bounded bitmap cache, a timestamp search over a byte window, tagged log
 * dispatch, manifest-driven backend lookup, ad SDK init callbacks, stack trimming and load-event
 * dispatch through an executor. Methods assume their slots were filled by the matching
 * constructor; calling one on a holder built for another role fails with ClassCastException or
 * NullPointerException. Some roles need an order: the document cache requires setIndexManager
 * before put or updateDocuments, and getInstallationFile fills primary lazily for later reads.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.work.impl.WorkDatabase_Impl;

import com.google.ads.mediation.mintegral.MintegralMediationAdapter;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AgeRestrictedTreatment;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.bundle.BundleMetadata;
import com.google.firebase.firestore.model.Document;
import com.google.firebase.firestore.model.DocumentKey;
import com.google.firebase.firestore.model.ResourcePath;
import com.google.firebase.inject.Provider;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-purpose holder whose behaviour depends on {@code kind}; the two slots
 * hold the state used by each kind.
 */
public final class TaggedHolder implements StreamListener, CacheSink, BundleLoader, MetadataSource, Serializer, StackTrimmer, SDKInitStatusListener, ModelProvider, FrameSink, ResourceHolder, QuerySource, Releasable {
    /**
     * Per-role state whose type depends on the role: a Logger for kind 18, an AtomicLong for 19,
     * the Logcat tag for 2, the trimmer array for 13. In the document cache it holds a DocumentMap
     * that put and updateDocuments reassign with the map returned by insert and remove.
     */
    public Object primary;
    /**
     * Second per-role slot: a Level for kind 18, the listener list for kind 2, the BitmapCache for
     * 29, the lazily built backend map for 11, and in the document cache the IndexManager supplied
     * later by setIndexManager.
     */
    public Object secondary;
    /**
     * Fixed at construction. Only the first constructor and toString branch on it; every other
     * method trusts the caller to use an instance built for its role.
     */
    public final int kind;

    /**
     * Static, so it is shared by every holder. logMessage writes to Logcat only when this level's
     * rank is at most the message priority's rank. A value of 0 turns Logcat output off, while
     * listeners may still be notified.
     */
    public static int minLogLevel = 4;

    /**
     * Kind 10 leaves both slots null, 18 sets up frame logging at FINE on a logger named after
     * FrameLogging, and 19 holds two counters. Any other kind gets two empty HashMaps, which the
     * bundle-metadata and cache-entry methods read.
     */
    public TaggedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 10:
                return;
            case 18: {
                Level level = Level.FINE;
                Logger logger = Logger.getLogger(FrameLogging.class.getName());
                Checks.checkNotNull(level, "level");
                secondary = level;
                Checks.checkNotNull(logger, "logger");
                primary = logger;
                return;
            }
            case 19:
                primary = new AtomicLong();
                secondary = new AtomicLong();
                return;
            default:
                primary = new HashMap<>();
                secondary = new HashMap<>();
                return;
        }
    }

    /**
     * Takes secondary before primary; the boolean only selects this overload and is never read.
     */
    public TaggedHolder(int kind, Object secondary, Object primary, boolean unused) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * Only secondary is set, so primary stays null until a method such as getInstallationFile
     * fills it lazily.
     */
    public TaggedHolder(Object secondary, int kind) {
        this.kind = kind;
        this.secondary = secondary;
    }

    /**
     * Log-dispatcher role: primary is the Logcat tag and secondary the listener list read by
     * logMessage. A CopyOnWriteArrayList lets listeners be added or removed while logMessage
     * iterates.
     */
    public TaggedHolder(String tag) {
        kind = 2;
        this.primary = tag;
        secondary = new CopyOnWriteArrayList<>();
    }

    public TaggedHolder(ArrayList pointers, MotionEvent event) {
        kind = 23;
        this.primary = pointers;
        this.secondary = event;
    }

    public TaggedHolder(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Preference role: insertPreference uses the inserter built over this same database inside its
     * transaction.
     */
    public TaggedHolder(WorkDatabase_Impl database) {
        kind = 24;
        this.primary = database;
        secondary = new EntityInserter(database, 1);
    }

    /**
     * Stack-trimming role: primary holds the caller's trimmers, and secondary holds a StackFilter
     * that trimStackTrace applies last when the trimmers leave the trace too long.
     */
    public TaggedHolder(StackTrimmer[] trimmers) {
        kind = 13;
        this.primary = trimmers;
        secondary = new StackFilter(29);
    }

    /**
     * The synchronized map lets callers on several threads share secondary without extra locking.
     */
    public TaggedHolder(Provider provider) {
        kind = 22;
        secondary = Collections.synchronizedMap(new HashMap<>());
        this.primary = provider;
    }

    /**
     * Bitmap-cache role: the cache is given this holder, and putBitmap hands bitmaps too large for
     * the cache to the weak store in primary.
     */
    public TaggedHolder(int maxSize, WeakBitmapStore store) {
        kind = 29;
        this.primary = store;
        secondary = new BitmapCache(maxSize, this);
    }

    /**
     * Timestamp-search role: secondary is a reusable buffer that searchForTimestamp resizes on
     * every call.
     */
    public TaggedHolder(TimestampMapper mapper) {
        kind = 26;
        this.primary = mapper;
        secondary = new ParsableBytes(3, false);
    }

    /**
     * Backend-registry role: secondary starts null so that getBackendFactory reads the manifest
     * metadata on first use and caches the resulting map there.
     */
    public TaggedHolder(Context context) {
        kind = 11;
        secondary = null;
        this.primary = context;
    }

    /**
     * Both slots become state objects under the default equality policy: primary holds value and
     * secondary a false flag.
     */
    public TaggedHolder(Object value) {
        kind = 17;
        EqualityPolicy policy = EqualityPolicy.DEFAULT;
        primary = States.create(value, policy);
        States.create(value, EqualityPolicy.DEFAULT);
        secondary = States.create(Boolean.FALSE, policy);
    }

    public TaggedHolder(ItemSource source, List items) {
        kind = 5;
        this.primary = source;
        this.secondary = items;
    }

    /**
     * Only kind 25 gets a custom form: the first nine values of the ArrayState in primary between
     * brackets, then the state's own string. A null state gives "[ ] null". Every other kind falls
     * back to Object's toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 25: {
                ArrayState arrayState = (ArrayState) primary;
                String ret = "[ ";
                if (arrayState != null) {
                    for (int i = 0; i < 9; i++) {
                        ret += ((ArrayState) primary).values[i] + " ";
                    }
                }

                ret += "] " + (ArrayState) primary;
                return ret;
            }
            default:
                return super.toString();
        }
    }

    /** Generates a small string describing the {@code byteStream}. */
    public static String previewBytes(final ByteStream byteStream) {
        long maxBytesToPreview = 64;
        // Buffers of up to 64 bytes are shown whole. A 100-byte buffer yields its first 64 bytes
        // decoded as UTF-8, followed by "...".
        if (byteStream.size <= maxBytesToPreview) {
            return byteStream.copyAll().utf8();
        } else {
            return byteStream.copyPrefix((int) java.lang.Math.min(byteStream.size, maxBytesToPreview)).utf8() + "...";
        }
    }

    /**
     * Resolves the JSON file once and caches it in primary. Double-checked locking on this means
     * concurrent first callers build the path only once.
     */
    public File getInstallationFile() {
        if ((File) primary == null) {
            synchronized (this) {
                if ((File) primary == null) {
                    // The name embeds the app's persistence key, so apps with different keys get
                    // separate files.
                    String installationFileName = "PersistedInstallation."
                            + ((FirebaseApp) secondary).getPersistenceKey() + ".json";

                    primary = new File(
                            ((FirebaseApp) secondary).getApplicationContext().getNoBackupFilesDir(),
                            installationFileName);

                    if (((File) primary).exists()) {
                        return (File) primary;
                    }

                    // Otherwise a file of the same name in the ordinary files directory is moved
                    // over. If the rename fails, the old file is returned this time, but primary
                    // already points at the no-backup location, so the next call returns that
                    // path.
                    File oldFile = new File(((FirebaseApp) secondary).getApplicationContext().getFilesDir(),
                            installationFileName);
                    if (oldFile.exists()) {
                        if (!oldFile.renameTo((File) primary)) {
                            Log.e("PersistedInstallation",
                                    "Unable to move the file from back up to non back up directory",
                                    new IOException(
                                            "Unable to move the file from back up to non back up directory"));
                            return oldFile;
                        }
                    }
                }
            }
        }
        return (File) primary;
    }

    /**
     * Maps a request to the pair handed to dispatched callbacks: the code shifted by the table's
     * offset, plus the key re-attached to the table's owner. A null key passes through as a null
     * second element. A key whose index matches no table entry yields null, and every notify
     * method then drops the event. Example: offset 3 and code 5 give a first element of 8.
     */
    public Pair buildPair(int requestCode, ConnectionKey requestKey) {
        ConnectionTable sh = (ConnectionTable) primary;
        ConnectionKey mappedKey = null;
        if (requestKey != null) {
            for (int i = 0; i < sh.keys.size(); i++) {
                if (((ConnectionKey) sh.keys.get(i)).index == requestKey.index) {
                    mappedKey = requestKey.attach(Pair.create(sh.owner, requestKey.handle));
                    break;
                }
            }
            // No matching key, or the key could not be mapped.
            if (mappedKey == null) {
                return null;
            }
        }
        return Pair.create(requestCode + sh.offset, mappedKey);
    }

    @Override
    public Map getAll(String collectionGroup, IndexOffset offset, int limit) {
        // This cache serves range reads only through getDocumentsMatching.
        throw new UnsupportedOperationException("getAll(String, IndexOffset, int) is not supported.");
    }

    /**
     * Reads one Preference row by key. It returns null both when no row exists and when long_value
     * is NULL.
     */
    public Long getLongValue(String key) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) primary;
        PreparedQuery query = PreparedQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?");
        query.bindString(1, key);
        database.assertNotSuspendingTransaction();
        Long value = null;
        Cursor cursor = database.query(query, null);
        try {
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : value;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Serialises the record to JSON, writes it to a temp file in the files directory, then renames
     * it onto the path from getInstallationFile. JSON and I/O failures are swallowed, so callers
     * get no signal that the write did not happen.
     */
    public void writeInstallation(InstallationRecord record) {
        try {
            JSONObject json = new JSONObject();
            json.put("Fid", record.fid);
            json.put("Status", ValueTypeKind.statusName(record.registrationStatus));
            json.put("AuthToken", record.authToken);
            json.put("RefreshToken", record.refreshToken);
            json.put("TokenCreationEpochInSecs", record.tokenCreationEpochInSecs);
            json.put("ExpiresInSecs", record.expiresInSecs);
            json.put("FisError", record.fisError);
            File file = File.createTempFile("PersistedInstallation", "tmp",
                    ((FirebaseApp) secondary).getApplicationContext().getFilesDir());
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(json.toString().getBytes("UTF-8"));
            stream.close();
            if (!file.renameTo(getInstallationFile())) {
                throw new IOException("unable to rename the tmpfile to PersistedInstallation");
            }
        } catch (JSONException | IOException ignored) {
        }
    }

    /**
     * The insert runs in a transaction. If insert throws, setTransactionSuccessful is skipped and
     * endTransaction rolls the insert back.
     */
    public void insertPreference(PreferenceEntry preference) {
        WorkDatabase_Impl database = (WorkDatabase_Impl) primary;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            ((EntityInserter) secondary).insert(preference);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Shared gate for every log method, so frames are formatted only when the logger accepts the
     * configured level. Disabled logging therefore skips the string building and the byte preview.
     */
    public boolean isLoggable() {
        return ((Logger) primary).isLoggable(((Level) secondary));
    }

    /**
     * Only the first 64 bytes of the payload are shown, via previewBytes.
     */
    public void logData(int direction, int streamId, ByteStream buffer, int length,
            boolean endStream) {
        if (isLoggable()) {
            ((Logger) primary).log(((Level) secondary),
                    Http2Util.typeName(direction)
                            + " DATA: streamId="
                            + streamId
                            + " endStream="
                            + endStream
                            + " length="
                            + length
                            + " bytes="
                            + previewBytes(buffer));
        }
    }

    public void logGoAway(int direction, int lastStreamId, ErrorCode errorCode, ByteString debugData) {
        if (isLoggable()) {
            ByteStream buffer = new ByteStream();
            // debugData is copied into a fresh ByteStream so that previewBytes can read it.
            buffer.write(debugData);
            ((Logger) primary).log(((Level) secondary),
                    Http2Util.typeName(direction)
                            + " GO_AWAY: lastStreamId="
                            + lastStreamId
                            + " errorCode="
                            + String.valueOf(errorCode)
                            + " length="
                            + debugData.size()
                            + " bytes="
                            + previewBytes(buffer));
        }
    }

    public void logPing(int direction, long data) {
        if (isLoggable()) {
            ((Logger) primary).log(((Level) secondary),
                    Http2Util.typeName(direction) + " PING: ack=false bytes=" + data);
        }
    }

    public void logRstStream(int direction, int streamId, ErrorCode errorCode) {
        if (isLoggable()) {
            ((Logger) primary).log(((Level) secondary),
                    Http2Util.typeName(direction)
                            + " RST_STREAM: streamId="
                            + streamId
                            + " errorCode="
                            + errorCode);
        }
    }

    /**
     * Only settings whose id is set are included. The EnumMap prints them in Setting declaration
     * order, whatever order they were stored in.
     */
    public void logSettings(int direction, final Settings settings) {
        if (isLoggable()) {
            final EnumMap<Setting, Integer> enumMap = new EnumMap<>(Setting.class);

            Setting[] definedSettings = Setting.values();
            for (final Setting setting : definedSettings) {
                if (settings.isSet(setting.id)) {
                    enumMap.put(setting, settings.values[setting.id]);
                }
            }

            ((Logger) primary).log(((Level) secondary),
                    Http2Util.typeName(direction)
                            + " SETTINGS: ack=false settings="
                            + enumMap.toString());
        }
    }

    public void logWindowUpdate(int direction, int streamId, long windowSizeIncrement) {
        if (isLoggable()) {
            ((Logger) primary).log(
                    ((Level) secondary),
                    Http2Util.typeName(direction)
                            + " WINDOW_UPDATE: streamId="
                            + streamId
                            + " windowSizeIncrement="
                            + windowSizeIncrement);
        }
    }

    /**
     * Read persisted {@link InstallationRecord} if any.
     */
    public InstallationRecord readInstallation() {
        // A missing or unparseable file leaves prefsJson empty, so every field below falls back to
        // its opt default: null strings, zero numbers and status index 0.
        JSONObject prefsJson = new JSONObject();
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        int ch;
        byte[] tmp = new byte[16384];
        try (FileInputStream input = new FileInputStream(this.getInstallationFile())) {
            // Reads in 16 KB chunks until read returns -1, accumulating the whole file before
            // parsing.
            while ((ch = input.read(tmp, 0, tmp.length)) >= 0) {
                json.write(tmp, 0, ch);
            }
            prefsJson = new JSONObject(json.toString());
        } catch (IOException | JSONException ignored) {
            // If prefs file do not exist or corrupted return builder with empty values.
        }

        String fid = prefsJson.optString("Fid", null);
        int registrationStatus = prefsJson.optInt("Status", 0);
        String authToken = prefsJson.optString("AuthToken", null);
        String refreshToken = prefsJson.optString("RefreshToken", null);
        long expiresInSecs = prefsJson.optLong("ExpiresInSecs", 0);
        long tokenCreationEpochInSecs = prefsJson.optLong("TokenCreationEpochInSecs", 0);
        String fisError = prefsJson.optString("FisError", null);

        // Flags for the required properties that are always set.
        int missing = 0;
        missing |= 0x1;
        missing |= 0x2;

        // The stored index is looked up in the table returned by statusValues(5); an index outside
        // that table throws ArrayIndexOutOfBoundsException.
        int status = ValueTypeKind.statusValues(5)[registrationStatus];

        // A zero status is reported through Errors.fail and the read yields null.
        if (status == 0) {
            Errors.fail("Null registrationStatus");
            return null;
        }

        if (missing != 0x3) {
            StringBuilder builder = new StringBuilder();
            if (status == 0) {
                builder.append(" registrationStatus");
            }
            if ((missing & 0x1) == 0) {
                builder.append(" expiresInSecs");
            }
            if ((missing & 0x2) == 0) {
                builder.append(" tokenCreationEpochInSecs");
            }

            ErrorLog.log(UrlBuilderKt.prefixed(builder, "Missing required properties:"));
            return null;
        }

        return new InstallationRecord(
                fid,
                status,
                authToken,
                refreshToken,
                expiresInSecs,
                tokenCreationEpochInSecs,
                fisError);
    }

    @Override
    public void reset() {
        byte[] emptyEntry = SdkLevel.EMPTY_BYTES;
        ((ParsableBytes) secondary).appendBytes(emptyEntry, emptyEntry.length);
    }

    @Override
    public DocumentContext getDocument(DocumentKey key) {
        // Absent keys produce DocumentContext.absent rather than null, so getDocuments returns one
        // entry for every requested key.
        Document document = (Document) ((DocumentMap) primary).get(key);
        if (document != null) {
            return document.a();
        }
        return DocumentContext.absent(key);
    }

    @Override
    public CachedBitmap getCachedBitmap(Tint key) {
        // A miss returns null; a hit is rebuilt as a CachedBitmap from the stored bitmap and its
        // map.
        BitmapEntry entry = (BitmapEntry) ((BitmapCache) secondary).get(key);
        if (entry != null) {
            return new CachedBitmap(entry.bitmap, entry.map);
        } else {
            return null;
        }
    }

    @Override
    public void notifyFailure(int code, ConnectionKey requestKey, LoadRequest request, LoadCallbacks listener, IOException ex, boolean isFatal) {
        // The event is posted to the hub's executor only when buildPair maps the key. The runnable
        // carries this holder, the mapped pair, the request, the listener, the exception, the
        // fatal flag and mode 3.
        Pair info = null;
        if ((info = buildPair(code, requestKey)) != null) {
            ((TaskExecutor) (((CallbackHub) this.secondary).executor)).execute(new FailureDispatch(
                    this,
                    info,
                    request,
                    listener,
                    ex,
                    isFatal,
                    3));
        }
    }

    @Override
    public void onTrimMemory(final int memoryLevel) {
        final BitmapCache cache = (BitmapCache) secondary;
        // BACKGROUND or any stronger level empties the cache. RUNNING_LOW and RUNNING_CRITICAL
        // halve it, so a size of 30 is trimmed to 15. RUNNING_MODERATE and UI_HIDDEN leave it
        // untouched.
        if (memoryLevel >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            cache.evictAll();
            return;
        }
        if (android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW <= memoryLevel
                && memoryLevel < android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            cache.trimToSize(cache.size() / 2);
        }
    }

    @Override
    public HashMap getDocuments(Iterable keys) {
        HashMap results = new HashMap<>();
        for (DocumentKey key : (Iterable<DocumentKey>) keys) {
            results.put(key, getDocument(key));
        }
        return results;
    }

    /**
     * Each key is removed from the map and collected as an entry built by DocumentContext.found at
     * SnapshotVersion.ZERO. All of them reach the index manager in one apply call after the loop.
     * The precondition comes first, so nothing is removed when setIndexManager was never called.
     */
    @Override
    public void updateDocuments(ArrayList keys) {
        DocumentMap changedDocs = DocumentMaps.EMPTY;
        Preconditions.checkState(((IndexManager) secondary) != null, "setIndexManager() not called");
        for (Object item : keys) {
            DocumentKey docKey = (DocumentKey) item;
            primary = ((DocumentMap) primary).remove(docKey);
            DocumentContext doc = DocumentContext.found(docKey, SnapshotVersion.ZERO);
            changedDocs = changedDocs.insert(docKey, doc);
        }
        ((IndexManager) secondary).apply(changedDocs);
    }

    /**
     * Each call builds a new ContextService from the holder's context and the value obtained from
     * the LazyValue in secondary.
     */
    @Override
    public Object get() {
        Context context = (Context) ((ContextHolder) primary).context;
        Object dependency = ((LazyValue) secondary).get();
        return new ContextService(context, (Dependency) dependency);
    }

    @Override
    public void setIndexManager(IndexManager indexManager) {
        this.secondary = indexManager;
    }

    @Override
    public void readChunk(ChunkSource source, int length) throws IOException {
        int[] offset = (int[]) secondary;
        try {
            source.read((byte[]) primary, offset[0], length);
            offset[0] += length;
        } finally {
            source.close();
        }
    }

    @Override
    public SeekResult searchForTimestamp(SeekableInput input, long targetTimestamp) {
        long startPosition = input.getPosition();
        // The window is the smaller of 20000 bytes and what remains of the input.
        int length = (int) Math.min(20000L, input.getLength() - startPosition);
        ParsableBytes buffer = (ParsableBytes) secondary;
        buffer.reset(length);
        input.peekFully(buffer.data, 0, length);
        int lastPackEnd = -1;
        int lastPackStart = -1;
        // This value serves as the no-timestamp sentinel, both for nothing read yet and for a pack
        // whose header has no timestamp.
        long lastTimestamp = -9223372036854775807L;
        while (buffer.bytesLeft() >= 4) {
            // Slides one byte at a time until the next four bytes read as 442, which begins a
            // pack.
            if (ByteReader.peekInt(buffer.position, buffer.data) != 442) {
                buffer.skipBytes(1);
                continue;
            }
            buffer.skipBytes(4);
            long timestamp = PackHeaderReader.readTimestamp(buffer);
            if (timestamp != -9223372036854775807L) {
                long adjusted = ((TimestampMapper) primary).adjust(timestamp);
                // First pack beyond the target. With no earlier timestamp, the result has type -1
                // and carries this timestamp. Otherwise it has type 0 and points at the position
                // recorded for the previous pack.
                if (adjusted > targetTimestamp) {
                    if (lastTimestamp == -9223372036854775807L) {
                        return new SeekResult(-1, adjusted, startPosition);
                    }
                    return new SeekResult(0, -9223372036854775807L, startPosition + lastPackStart);
                }
                lastTimestamp = adjusted;
                lastPackStart = buffer.position;
                // Close enough: with a target of 250000 and a pack at 180000, 100000 plus 180000
                // exceeds the target, so the search stops at this pack instead of scanning
                // further.
                if (100000L + lastTimestamp > targetTimestamp) {
                    return new SeekResult(0, -9223372036854775807L, startPosition + lastPackStart);
                }
            }
            // Skip the rest of the pack: header, stuffing, system header and following PES packets.
            int limit = buffer.limit;
            skipPack: {
                if (buffer.bytesLeft() < 10) {
                    buffer.setPosition(limit);
                } else {
                    buffer.skipBytes(9);
                    // The low three bits of this byte give the number of stuffing bytes, 0 to 7.
                    int stuffingLength = buffer.readUnsignedByte() & 7;
                    if (buffer.bytesLeft() < stuffingLength) {
                        buffer.setPosition(limit);
                    } else {
                        buffer.skipBytes(stuffingLength);
                        if (buffer.bytesLeft() >= 4) {
                            // A 443 marker is followed by a two-byte length, and that many header
                            // bytes are skipped as one block.
                            if (ByteReader.peekInt(buffer.position, buffer.data) == 443) {
                                buffer.skipBytes(4);
                                int headerLength = buffer.readUnsignedShort();
                                if (buffer.bytesLeft() < headerLength) {
                                    buffer.setPosition(limit);
                                    break skipPack;
                                }
                                buffer.skipBytes(headerLength);
                            }
                            while (buffer.bytesLeft() >= 4) {
                                int startCode = ByteReader.peekInt(buffer.position, buffer.data);
                                // Packets continue while the next value's top three bytes are 00
                                // 00 01 (startCode >>> 8 == 1). The run stops at another 442 or at
                                // 441.
                                if (startCode == 442 || startCode == 441 || startCode >>> 8 != 1) {
                                    break;
                                }
                                buffer.skipBytes(4);
                                if (buffer.bytesLeft() < 2) {
                                    buffer.setPosition(limit);
                                    break;
                                }
                                int packetLength = buffer.readUnsignedShort();
                                // The jump is clamped to the limit, so a length running past the
                                // window ends the scan instead of moving beyond the data.
                                buffer.setPosition(Math.min(buffer.limit, buffer.position + packetLength));
                            }
                        } else {
                            buffer.setPosition(limit);
                        }
                    }
                }
            }
            // Recorded after each pack so a -2 result can point just past the last pack fully
            // scanned.
            lastPackEnd = buffer.position;
        }
        // The window ran out before the target was reached, so the last timestamp is reported with
        // type -2. With no timestamp at all, the result is NO_RESULT.
        if (lastTimestamp != -9223372036854775807L) {
            return new SeekResult(-2, lastTimestamp, startPosition + lastPackEnd);
        }
        return SeekResult.NO_RESULT;
    }

    /**
     * Formats the message once. It is sent to Logcat when minLogLevel allows it and to listeners
     * when any are registered.
     */
    public void logMessage(final int priority, final String tag, final String msg, final Object... args) {
        CopyOnWriteArrayList listeners = (CopyOnWriteArrayList) secondary;

        // TextUtils.isEmpty also covers null, so a null or empty message is dropped before any
        // other check.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        int logLevel = minLogLevel;
        boolean shouldLog = false;
        if (logLevel != 0) {
            shouldLog = LevelRanks.rank(logLevel) <= LevelRanks.rank(priority);
        }

        boolean noListeners = listeners.isEmpty();
        if (!shouldLog && noListeners) {
            return;
        }

        String adjustedMsg = Joiner.join("[", tag, "] ", msg);

        if (args.length != 0) {
            try {
                // A format error leaves the unformatted "[tag] msg" text in place instead of
                // dropping the message.
                adjustedMsg = String.format(adjustedMsg, args);
            } catch (Throwable ex) {
            }
        }

        if (shouldLog) {
            String internalTag = (String) this.primary;

            // Priority is turned into a name index and then mapped to Logcat's debug, error or
            // warning call; any other case writes nothing.
            switch (LogLevelMap.levelCases[ValueTypeKind.statusName(priority)]) {
                case 1:
                    Log.d(internalTag, adjustedMsg);
                    break;
                case 2:
                    Log.e(internalTag, adjustedMsg);
                    break;
                case 3:
                    Log.w(internalTag, adjustedMsg);
                    break;
                default:
            }
        }

        if (!noListeners) {
            Iterator iterator = listeners.iterator();
            if (iterator.hasNext()) {
                iterator.next();
                LogDispatcher.dispatch();
            }
        }
    }

    @Override
    public void putBitmap(Tint key, Bitmap bitmap, Map headers) {
        int entrySize = BitmapUtils.sizeOf(bitmap);
        BitmapCache cache = (BitmapCache) secondary;
        if (entrySize <= cache.maxSize()) {
            BitmapEntry cacheEntry = new BitmapEntry(bitmap, headers, entrySize);
            cache.put(key, cacheEntry);
            return;
        }

        cache.remove(key);
        ((WeakBitmapStore) primary).onEvicted(key, bitmap, headers, entrySize);
    }

    public void logError(String tag, Throwable error) {
        // Logs at priority 4 using only the throwable's toString, so no stack trace is included.
        logMessage(4, tag, error.toString());
    }

    /** Returns the backend factory registered for the given name, or null. */
    public CctBackendFactory getBackendFactory(String backendName) {
        // The name-to-class map is built once from the metadata of this app's
        // TransportBackendDiscovery service and cached in secondary. Any failure caches an empty
        // map, so later calls do not retry.
        if ((Map) secondary == null) {
            final Context context = (Context) primary;

            BaseBundle metadata = null;
            try {
                final PackageManager packageManager = context.getPackageManager();
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.");
                } else {
                    ComponentName component =
                            new ComponentName(context, TransportBackendDiscovery.class);
                    ServiceInfo info =
                            packageManager.getServiceInfo(component, PackageManager.GET_META_DATA);
                    if (info == null) {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.");
                    } else {
                        metadata = info.metaData;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("BackendRegistry", "Application info not found.");
            }

            if (metadata == null) {
                Log.w(
                        "BackendRegistry",
                        "Could not retrieve metadata, returning empty list of transport backends.");
                secondary = Collections.emptyMap();
            } else {
                Map<String, String> backendProviders = new HashMap<>();
                for (String key : metadata.keySet()) {
                    Object rawValue = metadata.get(key);
                    // Only string values under keys starting with "backend:" count. Each value is
                    // a comma-separated list of names, and every name is mapped to the text after
                    // the prefix. Example: key "backend:A.F" with value "cct, ,alt" maps cct and
                    // alt to A.F and skips the blank.
                    if (rawValue instanceof String && key.startsWith("backend:")) {
                        String backendProviderClass = (String) rawValue;
                        // The -1 limit keeps trailing empty pieces, which trim and isEmpty then
                        // discard.
                        for (String name : backendProviderClass.split(",", -1)) {
                            name = name.trim();
                            if (!name.isEmpty()) {
                                backendProviders.put(name, key.substring("backend:".length()));
                            }
                        }
                    }
                }
                secondary = backendProviders;
            }
        }

        String className = (String) ((Map) secondary).get(backendName);
        if (className == null) {
            return null;
        }

        // The factory is created through its declared no-argument constructor. The reflective
        // failures caught below are logged and return null, just like an unknown name.
        try {
            Class<? extends CctBackendFactory> clazz = Class.forName(className)
                    .asSubclass(CctBackendFactory.class);
            Constructor<? extends CctBackendFactory> constructor = clazz.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (ClassNotFoundException e) {
            Log.w("BackendRegistry", "Class " + className + " is not found.", e);
        } catch (IllegalAccessException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (InstantiationException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className + ".", e);
        } catch (NoSuchMethodException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        } catch (InvocationTargetException e) {
            Log.w("BackendRegistry", "Could not instantiate " + className, e);
        }

        return null;
    }

    @Override
    public void onInitFail(String errorMessage) {
        AdError error = ErrorFactory.create(105, errorMessage);
        ((InitializationCompleteCallback) secondary).onInitializationFailed(
                error.getMessage());
        Log.w(MintegralMediationAdapter.TAG, error.toString());
    }

    @Override
    public void onInitSuccess() {
        Context context =
                (Context) primary;
        MBridgeSDK mBridgeSDK =
                MintegralMediationAdapter.d;
        // Handles child directed treatment.
        int tagForChildDirectedTreatment =
                MobileAds.getRequestConfiguration()
                        .getTagForChildDirectedTreatment();

        // Handles users under age of consent.
        int tagForUnderAgeOfConsent =
                MobileAds.getRequestConfiguration()
                        .getTagForUnderAgeOfConsent();

        // Handles users under age of consent if they also provide Treatment type when using
        // setAgeRestrictedTreatment().
        boolean isChildTreatment =
                TreatmentFlags.isEnabled()
                        && MobileAds.getRequestConfiguration()
                        .getAgeRestrictedTreatment()
                        == AgeRestrictedTreatment.CHILD;

        if (tagForChildDirectedTreatment == 1 || tagForUnderAgeOfConsent == 1 || isChildTreatment) {
            mBridgeSDK.setCoppaStatus(context, /* isCoppa= */ true);
        } else if (tagForChildDirectedTreatment == 0
                || tagForUnderAgeOfConsent == 0) {
            mBridgeSDK.setCoppaStatus(context, /* isCoppa= */ false);
        }

        ((InitializationCompleteCallback) secondary).onInitializationSucceeded();
    }

    @Override
    public void onSuccess(Object jsRes) {
        final String jsResult = (String) jsRes;
        CommandJsCallback cb = (CommandJsCallback) secondary;
        WebViewController hostController = (WebViewController) primary;
        if (hostController.destroyed.get()) {
            return;
        }
        hostController.loadContent(cb.getBaseUrl(), jsResult, cb.content);
    }

    @Override
    public void saveBundleMetadata(BundleMetadata bundleMetadata) {
        ((HashMap) primary).put(bundleMetadata.a, bundleMetadata);
    }

    @Override
    public BundleMetadata getBundleMetadata(String bundleId) {
        return (BundleMetadata) ((HashMap) primary).get(bundleId);
    }

    @Override
    public void put(DocumentContext document, SnapshotVersion readTime) {
        final DocumentKey documentKey = document.key;
        Preconditions.checkState(
                ((IndexManager) secondary) != null,
                "setIndexManager() not called");
        Preconditions.checkState(
                !readTime.equals(SnapshotVersion.ZERO),
                "Cannot add document to the RemoteDocumentCache with a read time of zero");
        DocumentMap dictionary = (DocumentMap) primary;
        DocumentContext doc = document.copy();
        doc.readTime = readTime;
        primary = dictionary.insert(documentKey, doc);
        ((IndexManager) secondary).addToIndex(documentKey.f());
    }

    @Override
    public void notifySuccess(int code, ConnectionKey requestKey, LoadCallbacks listener) {
        Pair info = null;
        if ((info = buildPair(code, requestKey)) != null) {
            ((TaskExecutor) ((CallbackHub) secondary).executor).execute(new DispatchRunnable2(
                    this,
                    info,
                    listener,
                    3));
        }
    }

    @Override
    public void putEntry(CacheEntry cacheEntry) {
        ((HashMap) secondary).put(cacheEntry.key, cacheEntry);
    }

    @Override
    public CacheEntry getEntry(String key) {
        return (CacheEntry) ((HashMap) secondary).get(key);
    }

    @Override
    public void notifyLoadCompleted(int code, ConnectionKey requestKey, LoadRequest request, LoadCallbacks listener) {
        Pair info = null;
        if ((info = buildPair(code, requestKey)) != null) {
            ((TaskExecutor) ((CallbackHub) secondary).executor).execute(new DispatchRunnable(
                    this,
                    info,
                    request,
                    listener,
                    1));
        }
    }

    @Override
    public HashMap getDocumentsMatching(
            Query query, IndexOffset offset, final Set mutatedDocs, final ReadOptions options) {
        HashMap results = new HashMap<>();
        DocumentKeyParts immutableResourcePath;
        if (query instanceof QueryWrapper) {
            QueryWrapper queryWrapper = (QueryWrapper) query;
            immutableResourcePath = queryWrapper.query.path;
        } else {
            immutableResourcePath = ResourcePath.m(CollectionUtils.asList(((PathQuery) query).a));
        }

        final DocumentKey collection = new DocumentKey((ResourcePath) immutableResourcePath.append(""));
        Iterator iterator =
                ((DocumentMap) primary)
                        .iteratorFrom(collection);
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Document document = (Document) entry.getValue();
            final DocumentKey key = (DocumentKey) entry.getKey();
            // Keys come back in order, so the first key outside the prefix ends the range.
            if (!(immutableResourcePath.isPrefixOf(key.a))) {
                break;
            }

            // The query is actually returning any path that starts with the query path prefix which may
            // include documents in subcollections. Discard rows with document keys more
            // than one segment longer than the query path.
            final int segmentsActual = key.a.segments.size();
            // Example: a query path with 2 segments allows keys of 3 segments, so a key with 5
            // segments, lying in a subcollection, is skipped.
            final int segmentsRequired = (immutableResourcePath.segments.size() + 1);
            if (segmentsActual > segmentsRequired) {
                continue;
            }

            // Only documents strictly after offset are kept.
            if (IndexOffset.fromDocument(document).compareTo(offset) <= 0) {
                continue;
            }

            // Documents in mutatedDocs are returned even when they do not match the query.
            if (mutatedDocs.contains(document.getKey()) || query.matches(document)) {
                results.put(document.getKey(), document.a());
            }
        }

        return results;
    }

    @Override
    public void notifyLoadStarted(int code, ConnectionKey requestKey, LoadRequest request, LoadCallbacks listener) {
        Pair info = null;
        if ((info = buildPair(code, requestKey)) != null) {
            ((TaskExecutor) ((CallbackHub) secondary).executor).execute(new DispatchRunnable(
                    this,
                    info,
                    request,
                    listener,
                    0));
        }
    }

    @Override
    public StackTraceElement[] trimStackTrace(final StackTraceElement[] stackTrace) {
        final int maxLength = 1024;
        if (stackTrace.length <= maxLength) {
            return stackTrace;
        }

        StackTrimmer[] trimmers = (StackTrimmer[]) primary;
        StackTraceElement[] trimmedStack = stackTrace;
        for (int i = 0; i < 1; i++) {
            StackTrimmer stackTrimmer = trimmers[i];
            // If we've met our max length, no sense continuing, return what we have.
            if (trimmedStack.length <= maxLength) {
                break;
            }
            trimmedStack = stackTrimmer.trimStackTrace(stackTrace);
        }

        if (trimmedStack.length > maxLength) {
            return ((StackFilter) secondary).trimStackTrace(trimmedStack);
        }
        return trimmedStack;
    }

    @Override
    public void notifyLoadCanceled(int code, ConnectionKey requestKey, LoadRequest request, LoadCallbacks listener) {
        Pair info = null;
        if ((info = buildPair(code, requestKey)) != null) {
            ((TaskExecutor) ((CallbackHub) secondary).executor).execute(new DispatchRunnable(
                    this,
                    info,
                    request,
                    listener,
                    2));
        }
    }
}

/*
 * The top-level crash event: identifiers, fixed labels, exception, thread and debug data,
 * contexts, and string maps of tags and extras. The bit-mask constructor is the decoding path: it
 * throws unless six required elements were seen, and it fills every other absent element with a
 * default. The direct constructor builds an event in code, with fixed labels and a freshly created
 * transaction info.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.Map;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.StringSerializer;
import kotlin.collections.MapsKt;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SentryEvent {
    @NotNull
    public static final SentryEventCompanion Companion = new SentryEventCompanion();

    /**
     * Indexed by element position. Only positions 12 and 13 hold serializers: LinkedHashMap
     * serializers with string keys and values, for tags and extra.
     */
    public static final KSerializer[] childSerializers;

    public final String eventId;

    public final long timestamp;

    public final String platform;

    public final String level;

    public final String environment;

    public final String release;

    public final ExtraData user;

    public final SentryTransactionInfo transactionInfo;

    public final ExceptionValues exception;

    public final ThreadValues threads;

    public final DebugMeta debugMeta;

    public final Contexts contexts;

    public final Map<String, String> tags;

    public final Map<String, String> extra;

    static {
        childSerializers = new KSerializer[]{null, null, null, null, null, null, null, null, null, null, null, null, new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE), new LinkedHashMapSerializer(StringSerializer.INSTANCE, StringSerializer.INSTANCE)};
    }

    /**
     * Element i corresponds to bit i of seen, in parameter order from eventId (bit 0) to extra
     * (bit 13).
     */
    public SentryEvent(int seen, String eventId, long timestamp, String platform, String level, String environment,
            String release, ExtraData user, SentryTransactionInfo transactionInfo, ExceptionValues exception,
            ThreadValues threads, DebugMeta debugMeta, Contexts contexts, Map tags, Map extra) {
        // eventId, timestamp, release, user, exception and contexts are required
        if (2403 != (seen & 0x963)) {
            // 0x963 = 2403 sets bits 0, 1, 5, 6, 8 and 11. Masking seen and comparing the result
            // fails if any of those bits is clear. For example, 0x963 | 0x1000 passes, while
            // 0x962, which lacks bit 0, throws.
            PluginExceptionsKt.throwMissingFieldException(seen, 2403, CrashReportSerializer.INSTANCE.getDescriptor());
            throw null;
        }
        this.eventId = eventId;
        this.timestamp = timestamp;
        // Optional labels: a clear bit (4, 8 or 0x10) means the key was absent, so the same
        // literals as the direct constructor apply.
        if ((seen & 4) == 0) {
            this.platform = "java";
        } else {
            this.platform = platform;
        }
        if ((seen & 8) == 0) {
            this.level = "fatal";
        } else {
            this.level = level;
        }
        if ((seen & 0x10) == 0) {
            this.environment = "production";
        } else {
            this.environment = environment;
        }
        this.release = release;
        this.user = user;
        // Absent transaction info gets a new SentryTransactionInfo, which equals any other default
        // instance because equality goes by name.
        if ((seen & 0x80) == 0) {
            this.transactionInfo = new SentryTransactionInfo();
        } else {
            this.transactionInfo = transactionInfo;
        }
        this.exception = exception;
        // threads and debugMeta default to null, not to empty wrappers, when they are absent.
        if ((seen & 0x200) == 0) {
            this.threads = null;
        } else {
            this.threads = threads;
        }
        if ((seen & 0x400) == 0) {
            this.debugMeta = null;
        } else {
            this.debugMeta = debugMeta;
        }
        this.contexts = contexts;
        // Absent tags or extra become an empty map, so a missing key never leaves these fields
        // null.
        this.tags = (seen & 0x1000) == 0 ? MapsKt.emptyMap() : tags;
        this.extra = (seen & 0x2000) == 0 ? MapsKt.emptyMap() : extra;
    }

    /**
     * Builds an event directly. platform, level, environment and release are fixed literals and
     * transactionInfo is a fresh default. The maps are stored as passed, with no empty-map
     * fallback.
     */
    public SentryEvent(String eventId, long timestamp, ExtraData user, ExceptionValues exception, ThreadValues threads, DebugMeta debugMeta, Contexts contexts, Map<String, String> tags, Map<String, String> extra) {
        super();
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.platform = "java";
        this.level = "fatal";
        this.environment = "production";
        this.release = "4.12.0";
        this.user = user;
        this.transactionInfo = new SentryTransactionInfo();
        this.exception = exception;
        this.threads = threads;
        this.debugMeta = debugMeta;
        this.contexts = contexts;
        this.tags = tags;
        this.extra = extra;
    }
}

/*
 * Trace and span identifiers for a crash event, both required strings; decoding fails unless both
 * are present.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class TraceContext {
    @NotNull
    public static final TraceContextCompanion Companion = new TraceContextCompanion();

    public final String traceId;

    public final String spanId;

    /**
     * seen & 3 must be 3: bit 0 for traceId and bit 1 for spanId. seen 0, 1 or 2 throws a missing
     * field error using TraceContextSerializer's descriptor.
     */
    public TraceContext(int seen, String traceId, String spanId) {
        super();
        if (3 == (seen & 3)) {
            this.traceId = traceId;
            this.spanId = spanId;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, TraceContextSerializer.descriptor);
            throw null;
        }
    }

    public TraceContext(String traceId, String spanId) {
        super();
        this.traceId = traceId;
        this.spanId = spanId;
    }
}

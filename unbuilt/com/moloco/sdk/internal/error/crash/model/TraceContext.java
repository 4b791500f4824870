package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import unnamed.ow3;
import unnamed.zl5;

@zl5
public final class TraceContext {
    @NotNull
    public static final TraceContextCompanion Companion = new TraceContextCompanion();

    public final String traceId;

    public final String spanId;

    /**
     * Requires both bits 0 and 1; a payload missing either id is rejected.
     */
    public TraceContext(int seen, String traceId, String spanId) {
        super();
        if (3 == (seen & 3)) {
            this.traceId = traceId;
            this.spanId = spanId;
        } else {
            ow3.e0(seen, 3, TraceContextSerializer.descriptor);
            throw null;
        }
    }

    public TraceContext(String traceId, String spanId) {
        super();
        this.traceId = traceId;
        this.spanId = spanId;
    }
}

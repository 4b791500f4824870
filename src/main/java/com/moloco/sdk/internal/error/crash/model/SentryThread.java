/*
 * One thread entry in a crash event. Decoding requires a numeric id and a crashed flag; name and
 * stacktrace are optional and null when absent.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SentryThread {

    @NotNull
    public static final SentryThreadCompanion Companion = new SentryThreadCompanion();

    public final long id;
    public final boolean crashed;

    public final String name;

    public final SentryStacktrace stacktrace;

    /**
     * seen & 3 must equal 3, meaning both id (bit 0) and crashed (bit 1) were read; seen 1 or 2
     * throws. Bits 2 and 3 choose between the decoded name or stacktrace and null.
     */
    public SentryThread(int seen, long id, boolean crashed, String name, SentryStacktrace stacktrace) {
        if (3 != (seen & 3)) {
            PluginExceptionsKt.throwMissingFieldException(seen, 3, SentryThreadSerializer.descriptor);
            throw null;
        }
        this.id = id;
        this.crashed = crashed;
        if ((seen & 4) == 0) {
            this.name = null;
        } else {
            this.name = name;
        }
        if ((seen & 8) == 0) {
            this.stacktrace = null;
        } else {
            this.stacktrace = stacktrace;
        }
    }

    /**
     * Direct constructor: threadId goes into id and nothing is defaulted.
     */
    public SentryThread(long threadId, boolean crashed, String name, SentryStacktrace stacktrace) {
        super();
        this.id = threadId;
        this.crashed = crashed;
        this.name = name;
        this.stacktrace = stacktrace;
    }
}

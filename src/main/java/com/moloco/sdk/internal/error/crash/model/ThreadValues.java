/*
 * Wraps the required list of SentryThread entries. ThreadValuesSerializer creates it through the
 * bit-mask constructor, which refuses input that lacks a values key.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ThreadValues {
    @NotNull
    public static final ThreadValuesCompanion Companion = new ThreadValuesCompanion();

    /**
     * Serializer for element 0: an ArrayList whose items are handled by
     * SentryThreadSerializer.INSTANCE.
     */
    public static final KSerializer[] childSerializers = {new ArrayListSerializer(SentryThreadSerializer.INSTANCE)};

    public final List<SentryThread> values;

    /**
     * If bit 0 of seen is set, the decoded list is kept; if it is clear, a missing field error is
     * thrown against ThreadValuesSerializer's descriptor.
     */
    public ThreadValues(int seen, List values) {
        super();
        if (1 == (seen & 1)) {
            this.values = values;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, ThreadValuesSerializer.descriptor);
            throw null;
        }
    }

    public ThreadValues(List list) {
        super();
        this.values = list;
    }
}

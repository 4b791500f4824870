/*
 * Wraps the required list of exception entries for a crash payload. ExceptionValuesSerializer
 * builds it through the bit-mask constructor, which rejects input without a values key.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ExceptionValues {
    @NotNull
    public static final ExceptionValuesCompanion Companion = new ExceptionValuesCompanion();

    /**
     * Serializer for element 0: an ArrayList whose items are handled by SentryExceptionSerializer.
     */
    public static final KSerializer[] childSerializers = {new ArrayListSerializer(SentryExceptionSerializer.INSTANCE)};

    public final List values;

    /**
     * Bit 0 of seen must be set. Otherwise a missing field error naming this class's descriptor is
     * thrown and no object is created.
     */
    public ExceptionValues(int seen, List values) {
        super();
        if (1 == (seen & 1)) {
            this.values = values;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, ExceptionValuesSerializer.descriptor);
            throw null;
        }
    }

    public ExceptionValues(List list) {
        super();
        this.values = list;
    }
}

package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import unnamed.mm;
import unnamed.ow3;
import unnamed.zl5;

@zl5
public final class ExceptionValues {
    @NotNull
    public static final ExceptionValuesCompanion Companion = new ExceptionValuesCompanion();

    /**
     * The element serializer is shared by ExceptionValuesSerializer for both encoding and
     * decoding.
     */
    public static final KSerializer[] childSerializers = {new mm(SentryExceptionSerializer.INSTANCE, 0)};

    public final List values;

    public ExceptionValues(int seen, List values) {
        super();
        // A missing "values" key is an error rather than a null list.
        if (1 == (seen & 1)) {
            this.values = values;
        } else {
            ow3.e0(seen, 1, ExceptionValuesSerializer.descriptor);
            throw null;
        }
    }

    public ExceptionValues(List list) {
        super();
        this.values = list;
    }
}

/*
 * Holds the list of frames of a stack trace, which is the single required element when
 * deserialized. frameSerializers keeps the list serializer over SentryStackFrameSerializer, so
 * both directions of SentryStacktraceSerializer use the same instance.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SentryStacktrace {
    @NotNull
    public static final SentryStacktraceCompanion Companion = new SentryStacktraceCompanion();
    public static final KSerializer[] frameSerializers = {new ArrayListSerializer(SentryStackFrameSerializer.instance)};
    public final List frames;

    // SERIALISATION CONSTRUCTOR
    public SentryStacktrace(int bitMask, List frames) {
        // Bit 1 marks frames as read; without it the missing-field exception is thrown.
        if (1 != (bitMask & 1)) {
            PluginExceptionsKt.throwMissingFieldException(bitMask, 1, SentryStacktraceSerializer.descriptor);
            throw null;
        }
        this.frames = frames;
    }

    // PUBLIC CONSTRUCTOR
    public SentryStacktrace(List frames) {
        frames.getClass();
        this.frames = frames;
    }
}

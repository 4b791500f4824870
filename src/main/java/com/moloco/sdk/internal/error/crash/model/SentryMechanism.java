/*
 * Holds a mechanism value string and a handled flag; the public constructor always sets handled to
 * false.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SentryMechanism {
    @NotNull
    public static final SentryMechanismCompanion Companion = new SentryMechanismCompanion();
    public final String value;
    public final boolean handled;

    // SERIALISATION CONSTRUCTOR
    public SentryMechanism(int bitMask, String value, boolean handled) {
        // Mask 3 means both value (bit 1) and handled (bit 2) were read. Mask 1, for example,
        // fails here, and because throwMissingFieldException throws, the next line is not reached.
        if (3 != (bitMask & 3)) {
            PluginExceptionsKt.throwMissingFieldException(bitMask, 3, SentryMechanismSerializer.descriptor);
            throw null;
        }
        this.value = value;
        this.handled = handled;
    }

    // PUBLIC CONSTRUCTOR
    public SentryMechanism(String value) {
        this.value = value;
        this.handled = false;
    }
}

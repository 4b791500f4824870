/*
 * A debug image entry with a type and a required uuid. type falls back to the literal "proguard"
 * when it is absent from the input or when the object is built with the one-argument constructor.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class ProguardDebugImage {
    @NotNull
    public static final ProguardDebugImageCompanion Companion = new ProguardDebugImageCompanion();
    public final String type;
    public final String uuid;

    /**
     * Bit 1 (value 2) of seen marks uuid and bit 0 marks type. seen 2 gives type "proguard", seen
     * 3 keeps the decoded type, and seen 0 or 1 throws a missing field error using
     * DebugImageSerializer's descriptor.
     */
    public ProguardDebugImage(int seen, String type, String uuid) {
        if (2 == (seen & 2)) {
            if ((seen & 1) == 0) {
                this.type = "proguard";
            } else {
                this.type = type;
            }
            this.uuid = uuid;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 2, DebugImageSerializer.INSTANCE.getDescriptor());
            throw null;
        }
    }

    public ProguardDebugImage(String uuid) {
        super();
        this.type = "proguard";
        this.uuid = uuid;
    }
}

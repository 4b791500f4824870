package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import unnamed.ow3;
import unnamed.zl5;

@zl5
public final class ProguardDebugImage {
    @NotNull
    public static final ProguardDebugImageCompanion Companion = new ProguardDebugImageCompanion();
    public final String type;
    public final String uuid;

    /**
     * Bit 1 (uuid) is required; a missing type falls back to "proguard".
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
            ow3.e0(seen, 2, DebugImageSerializer.descriptor);
            throw null;
        }
    }

    public ProguardDebugImage(String uuid) {
        super();
        this.type = "proguard";
        this.uuid = uuid;
    }
}

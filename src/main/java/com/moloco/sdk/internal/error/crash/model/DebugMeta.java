/*
 * Holds the list of debug images for a crash payload. DebugMetaSerializer builds it through the
 * bit-mask constructor, and images is required, so decoding input without it fails.
 */
package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class DebugMeta {
    @NotNull
    public static final DebugMetaCompanion Companion = new DebugMetaCompanion();

    /**
     * Indexed by element position: slot 0 serializes images as an ArrayList whose items are
     * handled by DebugImageSerializer.
     */
    public static final KSerializer[] childSerializers = {new ArrayListSerializer(DebugImageSerializer.INSTANCE)};

    public final List<ProguardDebugImage> images;

    /**
     * Bit 0 of seen marks that images was read. If it is clear, throwMissingFieldException throws,
     * and the throw after it only ends the branch so the final field can stay unassigned.
     */
    public DebugMeta(int seen, List images) {
        super();
        if (1 == (seen & 1)) {
            this.images = images;
        } else {
            PluginExceptionsKt.throwMissingFieldException(seen, 1, DebugMetaSerializer.descriptor);
            throw null;
        }
    }

    public DebugMeta(List list) {
        super();
        this.images = list;
    }
}

package com.moloco.sdk.internal.error.crash.model;

import java.util.List;

import kotlinx.serialization.KSerializer;

import org.jetbrains.annotations.NotNull;

import unnamed.mm;
import unnamed.ow3;
import unnamed.zl5;

@zl5
public final class DebugMeta {
    @NotNull
    public static final DebugMetaCompanion Companion = new DebugMetaCompanion();

    /**
     * The list element serializer is used by DebugMetaSerializer for both encoding and decoding.
     */
    public static final KSerializer[] childSerializers = {new mm(DebugImageSerializer.INSTANCE, 0)};

    public final List<ProguardDebugImage> images;

    public DebugMeta(int seen, List images) {
        super();
        // A missing "images" key fails decoding instead of leaving the list null.
        if (1 == (seen & 1)) {
            this.images = images;
        } else {
            ow3.e0(seen, 1, DebugMetaSerializer.descriptor);
            throw null;
        }
    }

    public DebugMeta(List list) {
        super();
        this.images = list;
    }
}

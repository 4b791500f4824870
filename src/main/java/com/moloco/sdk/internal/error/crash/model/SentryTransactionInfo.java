/*
 * Transaction details with a single name that falls back to a fixed placeholder literal. Equality
 * and hashing depend only on that name.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.Serializable;

@Serializable
public final class SentryTransactionInfo {
    @NotNull
    public static final SentryTransactionInfoCompanion Companion = new SentryTransactionInfoCompanion();

    public final String name;

    /**
     * Bit 0 of seen marks a decoded name; seen 0 gives the same placeholder as the no-argument
     * constructor.
     */
    public SentryTransactionInfo(int seen, String name) {
        if ((seen & 1) == 0) {
            this.name = "{{auto}}";
            return;
        }
        this.name = name;
    }

    public SentryTransactionInfo() {
        this.name = "{{auto}}";
    }

    /**
     * Equal by name: the payload serializer leaves out a user equal to a new one.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SentryTransactionInfo && name.equals(((SentryTransactionInfo) other).name);
    }

    @Override
    public int hashCode() {
        // Hash of the name only, consistent with equals.
        return name.hashCode();
    }
}

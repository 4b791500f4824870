package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import unnamed.zl5;

@zl5
public final class SentryTransactionInfo {
    @NotNull
    public static final SentryTransactionInfoCompanion Companion = new SentryTransactionInfoCompanion();

    public final String name;

    /**
     * A missing name takes the same default as the no-arg constructor.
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
}

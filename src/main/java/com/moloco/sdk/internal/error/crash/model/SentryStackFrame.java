/*
 * Describes one stack frame: a required function name, an optional module, filename, line number
 * and native flag, and a required inApp flag. Deserialization goes through the bitmask
 * constructor, which rejects input that lacks a required field; the public constructor takes its
 * values directly.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.Serializable;

@Serializable
public final class SentryStackFrame {
    @NotNull
    public static final SentryStackFrameCompanion Companion = new SentryStackFrameCompanion();

    public final String function;
    public final String module;
    public final String filename;
    public final Integer lineno;
    public final Boolean isNative;
    public final boolean inApp;

    // SERIALISATION CONSTRUCTOR
    public SentryStackFrame(int bitMask, String function, String module, String filename, Integer lineno, Boolean isNative, boolean inApp) {
        // 33 is bits 1 and 32, which stand for function and inApp, and both must be present. Mask
        // 41 (1, 8 and 32) passes and keeps lineno, while module, filename and isNative become
        // null.
        if (33 != (bitMask & 33)) {
            PluginExceptionsKt.throwMissingFieldException(bitMask, 33, SentryStackFrameSerializer.descriptor);
            throw null;
        }
        this.function = function;
        if ((bitMask & 2) == 0) {
            this.module = null;
        } else {
            this.module = module;
        }
        if ((bitMask & 4) == 0) {
            this.filename = null;
        } else {
            this.filename = filename;
        }
        if ((bitMask & 8) == 0) {
            this.lineno = null;
        } else {
            this.lineno = lineno;
        }
        if ((bitMask & 16) == 0) {
            this.isNative = null;
        } else {
            this.isNative = isNative;
        }
        this.inApp = inApp;
    }

    // PUBLIC CONSTRUCTOR
    public SentryStackFrame(String function, String module, String filename, Integer lineno, Boolean isNative, boolean inApp) {
        // getClass throws NullPointerException for a null function, the one reference field that
        // may not be null.
        function.getClass();
        this.function = function;
        this.module = module;
        this.filename = filename;
        this.lineno = lineno;
        this.isNative = isNative;
        this.inApp = inApp;
    }
}

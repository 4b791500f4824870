/*
 * Groups the app, device, os, runtime and trace sections of a crash report, each of them nullable,
 * and is serialized by ContextsSerializer. Deserialization uses the bitmask constructor; the other
 * constructor stores its arguments unchanged.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.Serializable;

@Serializable
public final class Contexts {
    @NotNull
    public static final ContextsCompanion Companion = new ContextsCompanion();

    public final AppContext app;
    public final DeviceContext device;
    public final OsInfo os;
    public final HardwareInfo runtime;
    public final TraceContext trace;

    // SERIALISATION CONSTRUCTOR
    public Contexts(int bitMask, AppContext app, DeviceContext device, OsInfo os, HardwareInfo runtime, TraceContext trace) {
        // Each bit from 1 to 16 marks one field as read, in declaration order, and a clear bit
        // nulls that field; for example, mask 18 keeps only device and trace.
        if ((bitMask & 1) == 0) {
            this.app = null;
        } else {
            this.app = app;
        }
        if ((bitMask & 2) == 0) {
            this.device = null;
        } else {
            this.device = device;
        }
        if ((bitMask & 4) == 0) {
            this.os = null;
        } else {
            this.os = os;
        }
        if ((bitMask & 8) == 0) {
            this.runtime = null;
        } else {
            this.runtime = runtime;
        }
        if ((bitMask & 16) == 0) {
            this.trace = null;
        } else {
            this.trace = trace;
        }
    }

    // PUBLIC CONSTRUCTOR
    public Contexts(AppContext app, DeviceContext device, OsInfo os, HardwareInfo runtime, TraceContext trace) {
        this.app = app;
        this.device = device;
        this.os = os;
        this.runtime = runtime;
        this.trace = trace;
    }
}

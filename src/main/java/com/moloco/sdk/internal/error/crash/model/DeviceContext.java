/*
 * Device details for a crash payload, with all seven fields optional and nullable.
 * DeviceContextSerializer calls the bit-mask constructor after decoding, and the plain constructor
 * builds a context directly in code.
 */
package com.moloco.sdk.internal.error.crash.model;

import org.jetbrains.annotations.NotNull;

import kotlinx.serialization.Serializable;

@Serializable
public final class DeviceContext {
    @NotNull
    public static final DeviceContextCompanion Companion = new DeviceContextCompanion();
    public final String model;
    public final String family;
    public final String arch;
    public final String locale;
    /**
     * Boxed types let an absent height, width or simulator flag be null rather than 0 or false.
     */
    public final Integer screenHeightPixels;
    public final Integer screenWidthPixels;
    public final Boolean simulator;

    /**
     * Bit i of seen (1, 2, 4 … 64) says whether element i was present, in the order model, family,
     * arch, locale, screenHeightPixels, screenWidthPixels, simulator. An absent element becomes
     * null whatever argument was passed. For example, seen 0b0010001 keeps only model and
     * screenHeightPixels.
     */
    public DeviceContext(int seen, String model, String family, String arch, String locale, Integer screenHeightPixels, Integer screenWidthPixels, Boolean simulator) {
        super();
        if ((seen & 1) == 0) {
            this.model = null;
        } else {
            this.model = model;
        }
        if ((seen & 2) == 0) {
            this.family = null;
        } else {
            this.family = family;
        }
        if ((seen & 4) == 0) {
            this.arch = null;
        } else {
            this.arch = arch;
        }
        if ((seen & 8) == 0) {
            this.locale = null;
        } else {
            this.locale = locale;
        }
        if ((seen & 16) == 0) {
            this.screenHeightPixels = null;
        } else {
            this.screenHeightPixels = screenHeightPixels;
        }
        if ((seen & 32) == 0) {
            this.screenWidthPixels = null;
        } else {
            this.screenWidthPixels = screenWidthPixels;
        }
        if ((seen & 64) == 0) {
            this.simulator = null;
        } else {
            this.simulator = simulator;
        }
    }

    /**
     * Assigns every field as given, with no defaulting. Null fields set here are left out on
     * encode unless the format encodes defaults.
     */
    public DeviceContext(String model, String family, String arch, String locale, Integer screenHeightPixels, Integer screenWidthPixels, Boolean simulator) {
        super();
        this.model = model;
        this.family = family;
        this.arch = arch;
        this.locale = locale;
        this.screenHeightPixels = screenHeightPixels;
        this.screenWidthPixels = screenWidthPixels;
        this.simulator = simulator;
    }
}

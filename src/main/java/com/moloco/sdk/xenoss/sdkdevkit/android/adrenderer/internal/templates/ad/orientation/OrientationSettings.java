/*
 * Immutable pairing of an ad orientation and a flag that allows orientation change, compared and
 * hashed field by field.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.orientation;

public final class OrientationSettings {
    public final AdOrientation orientation;
    public final boolean allowOrientationChange;

    /**
     * Defaults to AdOrientation.None with orientation change allowed.
     */
    public OrientationSettings() {
        AdOrientation defaultOrientation = AdOrientation.None;
        this.orientation = defaultOrientation;
        this.allowOrientationChange = true;
    }

    /**
     * No null check is made here; the orientation is stored as given.
     */
    public OrientationSettings(AdOrientation orientation, boolean allowOrientationChange) {
        this.orientation = orientation;
        this.allowOrientationChange = allowOrientationChange;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OrientationSettings)) {
            return false;
        }
        OrientationSettings other = (OrientationSettings) obj;
        // Reference comparison is enough for enum constants.
        return this.orientation == other.orientation && this.allowOrientationChange == other.allowOrientationChange;
    }

    public final int hashCode() {
        // Enum hashCode is identity-based, so hash values can differ between runs while staying
        // consistent within one run; a null orientation makes this throw NullPointerException.
        return Boolean.hashCode(this.allowOrientationChange) + (this.orientation.hashCode() * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("OrientationSettings(orientation=");
        sb.append(this.orientation);
        sb.append(", allowOrientationChange=");
        return sb.append(this.allowOrientationChange).append(')').toString();
    }
}

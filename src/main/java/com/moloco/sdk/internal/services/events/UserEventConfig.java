/*
 * Immutable value holder for two URLs and two on/off switches, with value-based equality, hashing
 * and a readable string form, so instances can be compared, used as keys or logged by content.
 */
package com.moloco.sdk.internal.services.events;

public final class UserEventConfig {
    public final String appBackgroundUrl;
    public final String appForegroundUrl;
    public final boolean eventReportingEnabled;
    public final boolean userTrackingEnabled;

    /**
     * The parameter order (foreground URL first) differs from the field declaration order, so
     * callers must pass the foreground URL before the background URL.
     */
    public UserEventConfig(String appForegroundUrl, String appBackgroundUrl, boolean eventReportingEnabled, boolean userTrackingEnabled) {
        this.eventReportingEnabled = eventReportingEnabled;
        this.userTrackingEnabled = userTrackingEnabled;
        this.appForegroundUrl = appForegroundUrl;
        this.appBackgroundUrl = appBackgroundUrl;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The boolean flags are checked first, so mismatched flags reject the comparison before
        // any string is compared; an argument of another type returns false.
        if ((obj instanceof UserEventConfig) && this.eventReportingEnabled == ((UserEventConfig) obj).eventReportingEnabled && this.userTrackingEnabled == ((UserEventConfig) obj).userTrackingEnabled) {
            return this.appForegroundUrl.equals(((UserEventConfig) obj).appForegroundUrl) && this.appBackgroundUrl.equals(((UserEventConfig) obj).appBackgroundUrl);
        }
        return false;
    }

    public final int hashCode() {
        // Folds the fields with a factor of 31 per step, in the order eventReportingEnabled,
        // userTrackingEnabled, appForegroundUrl, appBackgroundUrl, which matches the fields equals
        // compares.
        return this.appBackgroundUrl.hashCode() + ((Boolean.hashCode(this.eventReportingEnabled) * 31 + Boolean.hashCode(this.userTrackingEnabled)) * 31 + this.appForegroundUrl.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("UserEventConfig(eventReportingEnabled=");
        sb.append(this.eventReportingEnabled);
        sb.append(", userTrackingEnabled=");
        sb.append(this.userTrackingEnabled);
        sb.append(", appForegroundUrl=");
        sb.append(this.appForegroundUrl);
        sb.append(", appBackgroundUrl=");
        return sb.append(this.appBackgroundUrl).append(')').toString();
    }
}

/*
 * Immutable pair of downloaded and total byte counts with field-by-field equality; the constructor
 * stores both as given, with no range or ordering checks.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

public final class Progress {
    public final long bytesDownloaded;
    public final long totalBytes;

    public Progress(long bytesDownloaded, long totalBytes) {
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytes = totalBytes;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Progress)) {
            return false;
        }
        Progress other = (Progress) obj;
        return this.bytesDownloaded == other.bytesDownloaded && this.totalBytes == other.totalBytes;
    }

    public final int hashCode() {
        // Example: bytesDownloaded 10 and totalBytes 100 hash to 100 + 10 * 31 = 410, since
        // Long.hashCode of a small non-negative long is the value itself.
        return Long.hashCode(this.totalBytes) + (Long.hashCode(this.bytesDownloaded) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Progress(bytesDownloaded=");
        sb.append(this.bytesDownloaded);
        sb.append(", totalBytes=");
        return sb.append(this.totalBytes).append(')').toString();
    }
}

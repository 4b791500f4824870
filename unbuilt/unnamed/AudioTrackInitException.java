/*
 * Checked exception for a failed audio track setup. The message embeds the error code, three
 * config values and a recoverable marker, and the fields keep the code, format and flag readable.
 */
package unnamed;

public final class AudioTrackInitException extends Exception {
    public final int errorCode;
    public final Format format;
    public final boolean recoverable;

    public AudioTrackInitException(int i, int i2, int i3, int i4, Format format2, boolean z, RuntimeException runtimeException) {
        super("AudioTrack init failed " + i + " Config(" + i2 + ", " + i3 + ", " + i4 + ")" + (z ? " (recoverable)" : ""), runtimeException);
        this.errorCode = i;
        this.recoverable = z;
        this.format = format2;
    }
}

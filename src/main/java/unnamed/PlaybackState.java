/*
 * Mutable holder of playback timing, speed, playing flag and byte count.
 */
package unnamed;

public final class PlaybackState {
    public long bufferedMs;
    public long durationMs;
    public long positionMs;
    public float playbackSpeed;
    public boolean playing;
    public long totalBytes;
}

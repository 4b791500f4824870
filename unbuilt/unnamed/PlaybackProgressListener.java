/*
 * Callback contract for playback events: errors, item changes, play state, position progress and
 * seeks. Only onError declares ReaderException.
 */
package unnamed;

public interface PlaybackProgressListener {
    void onError(DataBuffer errorBuffer) throws ReaderException;

    void onMediaItemChanged(MediaItem mediaItem, ChangeReason reason);

    void onPlayingChanged(boolean isPlaying);

    void onProgress(int position, long duration);

    void seek();
}

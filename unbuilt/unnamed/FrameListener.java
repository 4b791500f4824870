/*
 * Callback contract for errors, frame metadata with track details, reads from a data source and
 * buffer writes.
 */
package unnamed;

public interface FrameListener {
    void onError(ErrorInfo errorInfo);

    void onFrame(long timestamp, int flags, int size, int offset, TrackInfo trackInfo);

    int onRead(DataSource dataSource, int length, boolean allowEnd);

    void onWrite(DataBuffer dataBuffer, int length, int flags);
}

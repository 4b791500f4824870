/*
 * Seek map that reports an unknown data end (-1), a fixed bitrate constant, and time 0 for every
 * position; everything else comes from BasicSeekMap.
 */
package unnamed;

public final class UnseekableSeekMap extends BasicSeekMap implements StreamSeeker {
    @Override
    public final long getDataEndPosition() {
        return -1L;
    }

    @Override
    public final int getAverageBitrate() {
        return -2147483647;
    }

    @Override
    public final long getTimeUs(long j) {
        return 0L;
    }

    public UnseekableSeekMap(long j) {
        super(j);
    }
}

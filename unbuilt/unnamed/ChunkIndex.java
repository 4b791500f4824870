/*
 * Seek index over parallel per-chunk arrays of sizes, byte offsets, durations and start times. The
 * constructor derives the total duration from the last chunk. getSeekPoints searches the start
 * times for a chunk and returns its time and offset, adding the following chunk when the request
 * falls after that chunk's start.
 */
package unnamed;

import java.util.Arrays;

public final class ChunkIndex implements SeekableIndex {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;
    public final int length;
    public final long totalDurationUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
        // The arrays are indexed by the length of sizes, so the others must be at least as long.
        int count = sizes.length;
        this.length = count;
        if (this.length > 0) {
            // Total duration is the last chunk's start plus its duration; e.g. timesUs {0, 1000}
            // and durationsUs {1000, 500} give 1500. An empty index gives 0.
            count--;
            this.totalDurationUs = durationsUs[count] + timesUs[count];
        } else {
            this.totalDurationUs = 0L;
        }
    }

    @Override
    public final long getDurationUs() {
        return this.totalDurationUs;
    }

    @Override
    public final SeekPointPair getSeekPoints(long timeUs) {
        long[] timesUs = this.timesUs;
        // The returned index is used directly on timesUs and offsets, so it must be a valid
        // position.
        int index = SdkLevel.binarySearchFloor(timesUs, timeUs, true);
        long foundTimeUs;
        long[] offsets;
        SeekPosition first = new SeekPosition(foundTimeUs = timesUs[index], (offsets = this.offsets)[index]);
        // A second point is added only when the found chunk starts strictly before the request and
        // is not the last chunk. An exact hit or the final chunk returns the same point twice.
        if (foundTimeUs < timeUs && index != this.length - 1) {
            int next;
            SeekPosition second = new SeekPosition(timesUs[next = index + 1], offsets[next]);
            return new SeekPointPair(first, second);
        }
        return new SeekPointPair(first, first);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final String toString() {
        return "ChunkIndex(length=" + this.length
                + ", sizes=" + Arrays.toString(this.sizes)
                + ", offsets=" + Arrays.toString(this.offsets)
                + ", timeUs=" + Arrays.toString(this.timesUs)
                + ", durationsUs=" + Arrays.toString(this.durationsUs) + ")";
    }
}

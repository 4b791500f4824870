/*
 * Maps raw media timestamps onto a timeline that starts at a chosen first sample time, by adding
 * an offset fixed from the first timestamp seen after a reset. adjustRolloverTimestamp first
 * expands 33-bit 90 kHz values past their wrap-around using the last raw value, then passes the
 * result to adjustTimestamp. Every method is synchronized on the instance. The value
 * Long.MIN_VALUE + 1 passes through both adjust methods unchanged as the unset value.
 */
package unnamed;

public final class TimestampAdjuster {

    /**
     * Last raw microsecond value passed to adjustTimestamp; when it came through
     * adjustRolloverTimestamp it is already expanded past wrap-arounds.
     */
    public long lastUnadjustedTimestampUs;

    public final ThreadLocal<Long> threadLocalPreviousValue;

    public long firstSampleTimestampUs;

    /**
     * Added to every raw timestamp; it holds the unset value until the first timestamp after a
     * reset fixes it.
     */
    public long timestampOffsetUs;


    public TimestampAdjuster(long firstSampleTimestampUs) {
        this.threadLocalPreviousValue = new ThreadLocal<Long>();
        reset(firstSampleTimestampUs);
    }

    public synchronized long adjustTimestamp(long timestampUs) {
        long adjustedTimestampUs;
        if (timestampUs == -9223372036854775807L) {
            adjustedTimestampUs = -9223372036854775807L;
        } else {
            if (this.timestampOffsetUs == -9223372036854775807L) {
                long firstSampleTimestampUs = this.firstSampleTimestampUs;
                // This marker means the first sample timestamp is taken from the current thread's value.
                if (firstSampleTimestampUs == 9223372036854775806L) {
                    // The calling thread must have stored a value first, since unboxing a null
                    // from get() throws NullPointerException.
                    firstSampleTimestampUs = ((Long)this.threadLocalPreviousValue.get()).longValue();
                }

                // Example: a first sample time of 0 and a first raw value of 5_000_000 give an
                // offset of -5_000_000, so a later raw 5_040_000 maps to 40_000.
                this.timestampOffsetUs = firstSampleTimestampUs - timestampUs;
                // Wakes any thread waiting on this object's monitor once the offset is known.
                this.notifyAll();
            }

            this.lastUnadjustedTimestampUs = timestampUs;
            adjustedTimestampUs = timestampUs + this.timestampOffsetUs;
        }

        return adjustedTimestampUs;
    }

    public synchronized long adjustRolloverTimestamp(long timestamp90Khz) {
        long adjustedTimestampUs;
        if (timestamp90Khz == -9223372036854775807L) {
            adjustedTimestampUs = -9223372036854775807L;
        } else {
            long lastUnadjustedTimestampUs = this.lastUnadjustedTimestampUs;
            long timestamp = timestamp90Khz;
            if (lastUnadjustedTimestampUs != -9223372036854775807L) {
                long lastUnadjustedTimestamp90Khz = lastUnadjustedTimestampUs * 90000L / 1000000L;

                // Chooses the 33-bit wrap-around that lies closest to the last timestamp.
                long rolloverCount = (4294967296L + lastUnadjustedTimestamp90Khz) / 8589934592L;
                // Example: if the last value is 9_000 ticks below 2^33 and the new value is 100,
                // rolloverCount is 1, so the candidates are 2^33 + 100 and 100. The first lies
                // 9_100 ticks away and is chosen.
                long previousRolloverTimestamp = 8589934592L * (rolloverCount - 1L) + timestamp90Khz;

                timestamp = rolloverCount * 8589934592L + timestamp90Khz;
                if (Math.abs(previousRolloverTimestamp - lastUnadjustedTimestamp90Khz) < Math.abs(timestamp - lastUnadjustedTimestamp90Khz)) {
                    timestamp = previousRolloverTimestamp;
                }
            }

            // Multiplying before dividing keeps sub-tick precision; 90_000 ticks become 1_000_000
            // microseconds.
            adjustedTimestampUs = this.adjustTimestamp(timestamp * 1000000L / 90000L);
        }

        return adjustedTimestampUs;
    }

    public synchronized long getFirstSampleTimestampUs() {
        long result;
        // Long.MAX_VALUE and Long.MAX_VALUE - 1 are markers rather than times, so both report the
        // unset value.
        if (this.firstSampleTimestampUs != Long.MAX_VALUE && this.firstSampleTimestampUs != 9223372036854775806L) {
            result = this.firstSampleTimestampUs;
        } else {
            result = -9223372036854775807L;
        }

        return result;
    }

    public synchronized void reset(long firstSampleTimestampUs) {
        this.firstSampleTimestampUs = firstSampleTimestampUs;
        long offsetUs;
        // Long.MAX_VALUE gives a zero offset, so timestamps pass through unchanged. Any other
        // value leaves the offset unset until the next adjustTimestamp computes it.
        if (firstSampleTimestampUs == Long.MAX_VALUE) {
            offsetUs = 0;
        } else {
            offsetUs = -9223372036854775807L;
        }

        this.timestampOffsetUs = offsetUs;
        // Cleared so the next rollover expansion does not use a value from before the reset.
        this.lastUnadjustedTimestampUs = -9223372036854775807L;
    }
}

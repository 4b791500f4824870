package unnamed;

/**
 * Nanosecond tick source with an arbitrary origin, suited only to measuring intervals.
 */
public final class NanoClock extends TickSource {

    /**
     * Returns the current value of {@link System#nanoTime()}.
     */
    @Override
    public final long read() {
        return System.nanoTime();
    }
}

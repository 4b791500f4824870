/*
 * Delegates seeking to the wrapped seek index but reports the duration held by the upstream stream
 * source.
 */
package unnamed;

public final class ChunkSourceWrapper extends DelegatingSeekMap
{
    public final StreamSource upstream;

    public ChunkSourceWrapper(final StreamSource upstream, final SeekIndex seekMap) {
        super(seekMap);
        this.upstream = upstream;
    }

    @Override
    public final long getDurationUs() {
        return this.upstream.durationUs;
    }
}

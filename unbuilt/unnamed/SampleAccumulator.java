/*
 * Merges several SampleBuffer inputs into this buffer by copying each input's bytes after the
 * previous ones. count tracks how many inputs are held. timeUs comes from the first input, and
 * flags is set to 1 when that input has flag 1. timestampUs comes from the last input. clear
 * resets count so a new batch can start.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class SampleAccumulator extends SampleBuffer {
    public int capacity;
    public int count;
    public long timestampUs;

    @Override
    public final void clear() {
        super.clear();
        this.count = 0;
    }

    public final boolean append(SampleBuffer buffer) {
        Checks.checkArgument(!buffer.hasFlag(1073741824));
        Checks.checkArgument(!buffer.hasFlag(268435456));
        Checks.checkArgument(!buffer.hasFlag(4));
        // Limits apply only once something is held, so the first input is always accepted whatever
        // its size. Example: 3,000,000 bytes written plus 100,000 remaining gives 3,100,000, which
        // exceeds 3,072,000, so append returns false.
        if (this.hasSamples()) {
            if (this.count >= this.capacity) {
                return false;
            }

            ByteBuffer otherData = buffer.data;
            if (otherData != null) {
                ByteBuffer currentData = this.data;
                if (currentData != null) {
                    int position = currentData.position();
                    if (otherData.remaining() + position > 3072000) {
                        return false;
                    }
                }
            }
        }

        ++this.count;
        if (this.count == 1) {
            this.timeUs = buffer.timeUs;
            if (buffer.hasFlag(1)) {
                this.flags = 1;
            }
        }

        ByteBuffer incoming = buffer.data;
        if (incoming != null) {
            this.ensureSpaceForWrite(incoming.remaining());
            // put advances the input's position to its limit, so the copy consumes the input's
            // remaining bytes.
            this.data.put(incoming);
        }

        this.timestampUs = buffer.timeUs;
        return true;
    }

    public final boolean hasSamples() {
        return this.count > 0;
    }

    public SampleAccumulator(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }
}

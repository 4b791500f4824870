/*
 * Byte-ordered input stream that can seek to an absolute offset by marking its start and
 * rewinding. A backward seek resets to the mark and skips the full offset, and a forward seek
 * skips only the difference. For example, at position 100, seek(40) resets and skips 40, and
 * seek(150) skips 50.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class SeekableByteOrderedDataInputStream extends ByteOrderedDataInputStream {
    public SeekableByteOrderedDataInputStream(final byte[] buf) {
        super(buf);
        stream.mark(Integer.MAX_VALUE);
    }

    public SeekableByteOrderedDataInputStream(final InputStream stream) {
        super(stream);
        if (!stream.markSupported()) {
            // Streams without mark support are rejected, because seek relies on reset.
            ErrorReporter.fail("Cannot create SeekableByteOrderedDataInputStream with stream that does not support mark/reset");
            throw null;
        }

        // Mark the start, so that seek can rewind with reset
        stream.mark(Integer.MAX_VALUE);
    }

    public final void seek(long offset) throws IOException {
        if (position > offset) {
            position = 0;
            stream.reset();
        } else {
            offset -= position;
        }

        skipBytes((int) offset);
    }
}

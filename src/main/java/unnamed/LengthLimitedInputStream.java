/*
 * Wraps an input stream so that at most limit bytes can be read or skipped through it. Each read
 * or skip is cut down to the bytes still allowed, and the limit drops by what the wrapped stream
 * actually delivered. Once the limit reaches zero, reads report end of stream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthLimitedInputStream extends FilterInputStream {
  /**
   * Bytes still allowed; each successful read or skip lowers it.
   */
  public int limit;

  public LengthLimitedInputStream(InputStream in, int limit) {
    super(in);
    this.limit = limit;
  }

  @Override
  public final int available() throws IOException {
    return Math.min(super.available(), limit);
  }

  @Override
  public final int read(byte[] buffer, int offset, int byteCount) throws IOException {
    if (limit <= 0) {
      return -1;
    }
    byteCount = Math.min(byteCount, limit);
    int bytesRead = super.read(buffer, offset, byteCount);
    // An end-of-stream result of -1 leaves the limit unchanged.
    if (bytesRead >= 0) {
      limit -= bytesRead;
    }
    return bytesRead;
  }

  @Override
  public final long skip(long byteCount) throws IOException {
    // With the limit at zero, the request becomes a skip of zero bytes.
    byteCount = Math.min(byteCount, limit);
    long skipped = super.skip(byteCount);
    if (skipped >= 0) {
      limit -= skipped;
    }
    return skipped;
  }

  @Override
  public final int read() throws IOException {
    if (limit <= 0) {
      return -1;
    } else {
      int next = super.read();
      if (next >= 0) {
        limit--;
      }
      return next;
    }
  }
}

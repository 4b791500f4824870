/*
 * Abstract sink that accepts bytes either as a whole ByteBuffer or as a slice of a byte array.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;

public abstract class ByteSink {
    public abstract void writeBuffer(ByteBuffer buffer);

    public abstract void writeBytes(byte[] bytes, int offset, int length) throws IOException;
}

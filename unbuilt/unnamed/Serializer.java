package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts values to and from streams; getDefaultValue supplies the value used when nothing has
 * been stored.
 */
public interface Serializer {
    Object getDefaultValue();

    /**
     * Signals unreadable stored data with DataCorruptionException.
     */
    Object readFrom(InputStream input, Continuation2 ctx) throws DataCorruptionException;

    Object writeTo(Object obj, OutputStream output, Continuation2 ctx) throws IOException;
}

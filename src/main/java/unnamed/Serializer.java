/*
 * Contract for storing one value as bytes: a default value for when nothing is stored, plus stream
 * read and write calls that take a Continuation.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

public interface Serializer {
    Object getDefaultValue();

    /**
     * Signals unreadable stored data with an IOException.
     */
    Object readFrom(InputStream input, Continuation ctx) throws IOException;

    Object writeTo(Object obj, OutputStream output, Continuation ctx) throws IOException;
}

/*
 * Iterates over the lines of the BufferedReader held by a LineReaderHolder, reading one line
 * ahead. hasNext fills nextValue on demand and sets done at end of stream, so no later call reads
 * again. next hands over the buffered line and clears it.
 */
package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;

public final class LineIterator implements Iterator, Lines {
    public String nextValue;
    public boolean done;
    public final LineReaderHolder source;

    public LineIterator(LineReaderHolder lineReaderHolder) {
        this.source = lineReaderHolder;
    }

    @Override
    public boolean hasNext() {
        try {
            // A line that is already buffered is not replaced, so repeated hasNext calls consume
            // nothing.
            if (this.nextValue == null && !this.done) {
                String line = ((BufferedReader) this.source.reader).readLine();
                this.nextValue = line;
                if (line == null) {
                    this.done = true;
                }
            }
            return this.nextValue != null;
        } catch (Throwable th) {
            // IOException from readLine escapes unwrapped as an undeclared throw.
            throw sneakyThrow(th);
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            ThrowHelper.noSuchElement();
            return null;
        }
        String line = this.nextValue;
        // Clearing the buffer makes the next hasNext read a fresh line.
        this.nextValue = null;
        line.getClass();
        return line;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

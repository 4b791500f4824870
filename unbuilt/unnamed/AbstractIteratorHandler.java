/*
 * Abstract base for handlers that take either a single item with its context or a whole iterator
 * with a callback; neither constructor does anything.
 */
package unnamed;

import java.util.Iterator;

public abstract class AbstractIteratorHandler {
    public AbstractIteratorHandler(int i) {
    }

    public abstract void handle(Object item, ItemContext context);

    public abstract Object handleAll(Iterator iterator, Function02 callback);

    public AbstractIteratorHandler() {
    }
}

package unnamed;

import kotlin.jvm.functions.Function2;

/**
 * Exposes a data flow and a collect call that takes a callback and a continuation.
 */
public interface DataCollector {
    Object collectWith(Function2 block, Continuation continuation);

    DataFlow getData();
}

/*
 * Declares a data source exposed as a Kotlin Flow, plus a suspending collect that runs a
 * two-argument block.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

public interface DataCollector {
    Object collectWith(Function2 block, Continuation continuation);

    Flow getData();
}

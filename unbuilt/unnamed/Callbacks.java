/*
 * Declares a listener setter, an untyped conversion, and a processing step that takes a
 * continuation.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public interface Callbacks {
    void setListener(Function1 callbacks);

    Object convert(Object obj);

    Object process(SuspendContinuation continuation, Object obj);
}

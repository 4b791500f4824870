/*
 * Keeps the latest coordinates and an optional callback. Attached results are forwarded to the
 * callback, and detached ones reach it as null.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class ResultCallbackHolder implements LocalConsumer, PositionedListener {
    public Function1 callback;
    public Coordinates result;

    @Override
    public final void onResult(Coordinates coordinates) {
        this.result = coordinates;
        // A detached result is still stored in the field, but the callback receives null rather
        // than the coordinates.
        if (coordinates.isAttached()) {
            Coordinates current = this.result;
            if (current != null && current.isAttached()) {
                Function1 function1 = this.callback;
                if (function1 != null) {
                    function1.invoke(this.result);
                    return;
                }
            }
        } else {
            Function1 function12 = this.callback;
            if (function12 != null) {
                function12.invoke(null);
            }
        }
    }

    @Override
    public final void attachCallback(LocalReader reader) {
        Function1 function1 = (Function1) reader.get(CallbackKeys.CALLBACK);
        // When the reader holds no callback, the previous one is first told null and then dropped.
        // A newly found callback replaces the old one without notifying it.
        if (function1 == null) {
            Function1 function12 = this.callback;
            if (function12 != null) {
                function12.invoke(null);
            }
        }
        this.callback = function1;
    }
}

/*
 * Holds two Kotlin callbacks set at construction: a two-argument update function and a
 * one-argument cancel function.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class UpdateCallbacks {
    public final Function2 onUpdate;
    public final Function1 onCancel;

    public UpdateCallbacks(Function2 function2, Function1 function1) {
        this.onUpdate = function2;
        this.onCancel = function1;
    }
}

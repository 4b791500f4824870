/*
 * Adapts three kinds of target to one cancellation handler, chosen by the kind code. Kind 0
 * cancels a Future, kind 1 passes the cause to a user function, and any other kind disposes a
 * DisposeHandle. toString describes each target in the same way.
 */
package unnamed;

import java.util.concurrent.Future;

import kotlin.jvm.functions.Function1;

public final class CancelHandlerAdapter implements CancellationHandler {
    /**
     * The kind must match the runtime type of target, or onCancel and toString throw
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public CancelHandlerAdapter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onCancel(Throwable th) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((Future) obj).cancel(false);
                break;
            case 1:
                Function1 function1 = (Function1) obj;
                function1.invoke(th);
                break;
            default:
                ((DisposeHandle) obj).dispose();
                break;
        }
    }

    @Override
    public String toString() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                return "CancelFutureOnCancel[" + ((Future) obj) + "]";
            case 1:
                return "CancelHandler.UserSupplied[" + ((Function1) obj).getClass().getSimpleName() + "@" + DebugStrings.hexAddress(this) + "]";
            default:
                return "DisposeOnCancel[" + ((DisposeHandle) obj) + "]";
        }
    }
}

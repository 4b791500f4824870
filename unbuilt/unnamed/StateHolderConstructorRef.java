/*
 * Function reference to StateHolder's no-argument constructor. The shared INSTANCE, invoked as a
 * Function0, returns a new StateHolder on every call.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class StateHolderConstructorRef extends FunctionReference2 implements Function0 {
    public static final StateHolderConstructorRef INSTANCE = new StateHolderConstructorRef(0, StateHolder.class, "<init>", "<init>()V", 0);

    public StateHolderConstructorRef(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke() {
        return new StateHolder();
    }
}

/*
 * A coroutine body that either reads or increments a native shared counter, using the mapped
 * address of the owning coordinator's counter handle. create builds a fresh copy with the same
 * owner and action, bound to a new continuation. invoke runs create and then invokeSuspend with
 * Unit. invokeSuspend rethrows a failed resume result before making the native call, and returns
 * the counter value boxed as an Integer. The body contains no suspension point, so each run
 * finishes in one step.
 */
package unnamed;

import androidx.datastore.core.NativeSharedCounter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CounterActionCoroutine extends BaseSuspendLambda implements Function2 {
    // 0 reads the shared counter, any other value increments it.
    public final int action;
    public final CounterFileCoordinator owner;

    public CounterActionCoroutine(CounterFileCoordinator owner, Continuation2 continuation, int action) {
        super(2, continuation);
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final Continuation2 create(Object value, Continuation2 receiver) {
        // Any action other than 0 becomes 1 in the copy, which invokeSuspend treats the same as
        // every other non-zero value.
        switch (this.action) {
            case 0:
                return new CounterActionCoroutine(this.owner, receiver, 0);
            default:
                return new CounterActionCoroutine(this.owner, receiver, 1);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation2 that = (Continuation2) p2;
        switch (this.action) {
            case 0:
                return ((CounterActionCoroutine) create(scope, that)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((CounterActionCoroutine) create(scope, that)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object any) {
        NativeSharedCounter counter = SharedCounterHandle.nativeCounter;
        switch (this.action) {
            case 0:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultChecks.throwOnFailure(any);
                    // Returns the counter's current value without changing it.
                    return new Integer(counter.nativeGetCounterValue(((SharedCounterHandle) this.owner.counterHandle.getValue()).mappedAddress));
                }
            default:
                {
                    CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultChecks.throwOnFailure(any);
                    // Returns the counter value after the increment, as reported by the native
                    // call.
                    return new Integer(counter.nativeIncrementAndGetCounterValue(((SharedCounterHandle) this.owner.counterHandle.getValue()).mappedAddress));
                }
        }
    }
}

/*
 * Resumes awaitLocked on its owner. invokeSuspend stores the resumed value, sets the top bit of
 * stateFlags and returns whatever owner.awaitLocked gives for itself.
 */
package unnamed;

import kotlinx.coroutines.sync.Mutex;

public final class MutexContinuation extends BaseContinuation {
    public MutexChannel channel;
    public Mutex mutex;
    public Object result;
    public int stateFlags;
    public final MutexChannel owner;

    public MutexContinuation(MutexChannel owner, BaseContinuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.stateFlags |= 0x80000000;
        return this.owner.awaitLocked(this);
    }
}

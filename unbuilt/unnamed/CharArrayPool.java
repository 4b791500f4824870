/*
 * Pool whose create returns a fresh 2048-char buffer each time; release only null-checks its
 * argument and close does nothing.
 */
package unnamed;

public final class CharArrayPool implements ObjectPool {
    @Override
    public final Object create() {
        return new char[2048];
    }

    @Override
    public final void release(Object obj) {
        obj.getClass();
    }

    @Override
    public final void close() {
    }
}

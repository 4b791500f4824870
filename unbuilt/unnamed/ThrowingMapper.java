/*
 * A mapper that never returns: each value is turned into an error from ValueTypeKind.toError,
 * which is thrown.
 */
package unnamed;

public final class ThrowingMapper implements Mapper {
    @Override
    public final Object map(Object value) {
        throw ValueTypeKind.toError(value);
    }
}

/*
 * Projection whose getColumns returns the same static one-element array holding "type" on every
 * call.
 */
package unnamed;

public class TypeColumnProjection extends ProjectionBase {
    public static final String[] columns = new String[]{"type"};

    @Override
    public final String[] getColumns() {
        return columns;
    }
}

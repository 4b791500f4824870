/*
 * DataSourceFailure subtype that hands its int and source exception unchanged to the superclass.
 */
package unnamed;

public final class LoadErrorException extends DataSourceFailure {
    public LoadErrorException(int n, Exception source) {
        super(n, source);
    }
}

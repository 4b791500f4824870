/*
 * MediaException subtype whose two constructors pass the error code, the cause and an optional
 * message straight to the superclass.
 */
package unnamed;

public final class ExtractionException extends MediaException {
    public ExtractionException(int errorCode, Exception cause) {
        super(errorCode, cause);
    }

    public ExtractionException(String message, Exception cause, int errorCode) {
        super(message, cause, errorCode);
    }
}

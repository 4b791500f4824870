/*
 * Maps a document context onto one of four states, each carrying a code from 1 to 4. The checks in
 * of run in a fixed order and the first match wins.
 */
package unnamed;

public enum DocumentState {
    NO_DOCUMENT(1),
    FOUND_DOCUMENT(2),
    UNKNOWN_DOCUMENT(3),
    INVALID_DOCUMENT(4);

    public final int code;

    DocumentState(int i) {
        this.code = i;
    }

    public static DocumentState of(DocumentContext documentContext) {
        if (documentContext.isNoDocument()) {
            return NO_DOCUMENT;
        }
        if (documentContext.isFoundDocument()) {
            return FOUND_DOCUMENT;
        }
        if (documentContext.isUnknownDocument()) {
            return UNKNOWN_DOCUMENT;
        }
        // Only an invalid document may fall through to here. A valid document that matched none of
        // the three types trips the assertion.
        Helpers.hardAssert(!documentContext.isValidDocument(), "MutableDocument has an unknown type");
        return INVALID_DOCUMENT;
    }
}

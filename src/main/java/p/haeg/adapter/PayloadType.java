package p.haeg.adapter;

/**
 * Kinds of payload. getAllValues returns a fresh array of all six constants in declaration order
 * on each call.
 */
public enum PayloadType {
    GENERIC,
    JSON,
    BUNDLE,
    STRING,
    URL,
    NONE;

    public static PayloadType[] getAllValues() {
        return new PayloadType[]{
                GENERIC,
                JSON,
                BUNDLE,
                STRING,
                URL,
                NONE
        };
    }
}

/*
 * Pairs each field kind with its default value; ENUM and MESSAGE have none and hold null.
 */
package unnamed;

import java.io.Serializable;

public enum FieldType {
    INT(0),
    LONG(0L),
    FLOAT(0.0f),
    DOUBLE(0.0),
    BOOLEAN(false),
    STRING(""),
    BYTE_STRING(ByteString.EMPTY),
    ENUM(null),
    MESSAGE (null);
    public final Object value;

    private FieldType(Serializable value) {
        this.value = value;
    }

}

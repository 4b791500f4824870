package unnamed;

import com.google.firebase.firestore.FieldValue;

/** A {@link FieldValue} that represents minimum field transform operation. */
public final class MinimumFieldValue extends FieldValue {
    /**
     * The operand of the minimum transform, stored as given without range checks.
     */
    public final Number value;

    public MinimumFieldValue(Number number) {
        this.value = number;
    }

    @Override
    public final String getMethodName() {
        return "FieldValue.minimum";
    }
}

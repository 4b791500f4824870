/*
 * Serializes Kotlin booleans for kotlinx.serialization by handing each value straight to the
 * encoder's or decoder's boolean primitive. One shared instance carries a primitive descriptor.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.PrimitiveSerialDescriptor;

public final class BooleanSerializer
implements KSerializer {
    public static final BooleanSerializer INSTANCE;
    public static final PrimitiveSerialDescriptor DESCRIPTOR;

    static {
        BooleanSerializer booleanSerializer;
        INSTANCE = booleanSerializer = new BooleanSerializer();
        // The serial name and BOOLEAN kind mark this as the built-in boolean primitive to formats
        // that read the descriptor.
        DESCRIPTOR = new PrimitiveSerialDescriptor("kotlin.Boolean", PrimitiveKind.BOOLEAN.INSTANCE);
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public final void serialize(Encoder encoder, Object bl) {
        // The cast and unboxing make a non-Boolean value or null throw here instead of being
        // encoded.
        encoder.encodeBoolean((Boolean) bl);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        return decoder.decodeBoolean();
    }
}

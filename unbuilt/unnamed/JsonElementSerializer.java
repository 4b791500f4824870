/*
 * Serializes kotlinx JsonElement values by sending each concrete subtype to its own serializer,
 * and decodes them through the JSON decoder. The shared descriptor describes a sealed kind named
 * after JsonElement. Both directions pass the encoder or decoder through the JsonCodecSupport
 * helpers first.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;

public final class JsonElementSerializer implements KSerializer {
    public static final JsonElementSerializer INSTANCE = new JsonElementSerializer();
    /**
     * Built once as a sealed kind with no type parameters; its elements come from
     * DescriptorElementsBuilder.
     */
    public static final BuiltDescriptor descriptor = DescriptorBuilders.buildSerialDescriptor("kotlinx.serialization.json.JsonElement", DescriptorKinds.SEALED, new SerialDescriptor[0],
            new DescriptorElementsBuilder(11));

    @Override
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object o) {
        JsonElement element = (JsonElement) o;
        element.getClass();
        JsonCodecSupport.asJsonEncoder(encoder);
        // Each of the three element subtypes is encoded with its own serializer; an element of
        // none of them reaches noWhenBranchMatched.
        if (element instanceof kotlinx.serialization.json.d) {
            encoder.m(PrimitiveJsonSerializer.INSTANCE, element);
        } else if (element instanceof kotlinx.serialization.json.c) {
            encoder.m(ObjectJsonSerializer.INSTANCE, element);
        } else if (element instanceof kotlinx.serialization.json.a) {
            encoder.m(ArrayJsonSerializer.INSTANCE, element);
        } else {
            KotlinErrors.noWhenBranchMatched();
        }
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        // Decoding does not pick a subtype here; the JSON decoder reads whichever element comes
        // next.
        return JsonCodecSupport.asJsonDecoder(decoder).decodeJsonElement();
    }
}

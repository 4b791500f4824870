/*
 * Serializes JSON arrays with kotlinx.serialization. Encoding writes each element with the JSON
 * element serializer inside a composite structure, and decoding reads a list of elements and wraps
 * it in a new JsonArray. Both directions first pass the encoder or decoder to JsonInputChecks.
 * getDescriptor reports the shared JsonDescriptor rather than the per-call ArrayDescriptor used
 * while encoding.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class JsonArraySerializer
implements KSerializer {
    public static final JsonArraySerializer INSTANCE;
    public static final JsonDescriptor DESCRIPTOR;

    static {
        JsonArraySerializer jsonArraySerializer;
        INSTANCE = jsonArraySerializer = new JsonArraySerializer();
        DESCRIPTOR = JsonDescriptor.INSTANCE;
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public final void serialize(Encoder encoder, Object object) {
        Collection collection = (kotlinx.serialization.json.JsonArray) object;
        JsonInputChecks.verifyEncoder(encoder);
        KSerializer elementSerializer = JsonElementSerializer.INSTANCE;
        // The structure written below is described by an ArrayDescriptor built from the element
        // serializer's descriptor, so formats see a sequence of JSON elements.
        ArrayDescriptor descriptor = new ArrayDescriptor(Objects.requireNonNull(elementSerializer.getDescriptor()), 1);
        int n = collection.size();
        // The size read beforehand bounds the loop, so iterator.next() is called exactly that many
        // times; the array must not change while it is being encoded.
        CompositeEncoder compositeEncoder = encoder.C(descriptor);
        Iterator iterator = collection.iterator();
        int n2 = 0;
        while (n2 < n) {
            // Each element goes at its own index: a three-element array writes indices 0, 1 and 2,
            // and then endStructure closes the structure.
            compositeEncoder.encodeSerializableElement(descriptor, n2, elementSerializer, iterator.next());
            ++n2;
        }
        compositeEncoder.endStructure(descriptor);
    }

    @Override
    public final Object deserialize(Decoder decoder) {
        JsonInputChecks.verifyDecoder(decoder);
        JsonElementSerializer elementSerializer = JsonElementSerializer.INSTANCE;
        // Decoding reuses a list serializer over the same element serializer, so it mirrors the
        // encoding path above.
        List list = (List) new ListSerializer(elementSerializer, 0).decodeList(decoder);
        return new kotlinx.serialization.json.JsonArray(list);
    }
}

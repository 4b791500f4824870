/*
 * Converts a URL holder to and from its plain string under a primitive descriptor named
 * io.ktor.http.Url. A single shared INSTANCE is exposed.
 */
package unnamed;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class UrlSerializer implements KSerializer {
    public static final UrlSerializer INSTANCE = new UrlSerializer();
    public static final PrimitiveDescriptor urlDescriptor = SerialDescriptors.primitive("io.ktor.http.Url");

    @Override
    public final Object deserialize(Decoder decoder) {
        return UrlParser.parse(decoder.x());
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return urlDescriptor;
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        UrlHolder value = (UrlHolder) obj;
        // The getClass call throws NullPointerException for a null value before anything is
        // encoded.
        value.getClass();
        encoder.F(value.urlString);
    }
}

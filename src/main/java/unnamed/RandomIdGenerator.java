/*
 * Turns a random UUID into a 22-character id: its 16 bytes, plus a copy of the first byte, are
 * Base64-encoded and cut to 22 characters.
 */
package unnamed;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class RandomIdGenerator {
  public static final byte VERSION_MASK = Byte.parseByte("01110000", 2);
  public static final byte VERSION_BITS = Byte.parseByte("00001111", 2);


  /** Creates a random 22-character URL-safe id. */
  public static String generateId() {
    UUID uuid = UUID.randomUUID();
    byte[] bytes = new byte[17];
    ByteBuffer bb = ByteBuffer.wrap(bytes);
    bb.putLong(uuid.getMostSignificantBits());
    bb.putLong(uuid.getLeastSignificantBits());
    bytes[16] = bytes[0];
    // The first byte's high nibble is forced to 0111; its low nibble stays random.
    bytes[0] = (byte) (VERSION_MASK | (VERSION_BITS & bytes[0]));
    return new String(Base64.encode(bytes, 11), Charset.defaultCharset()).substring(0, 22);
  }

}

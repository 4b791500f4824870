/*
 * Base type for a hash held as raw bytes. equals, hashCode and toString each cast the instance to
 * BytesHashCode and work on its bytes array. Equality compares the whole array. The hash code
 * packs leading bytes little-endian. The text form is lowercase hex with two digits per byte.
 */
package unnamed;

public abstract class ByteHash {
    /**
     * Lookup table indexed by a nibble value from 0 to 15.
     */
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public ByteHash() {}

    @Override
    public final boolean equals(Object obj) {
        // Anything that is not a ByteHash, including null, is unequal.
        if (!(obj instanceof ByteHash)) {
            return false;
        }
        ByteHash byteHash = (ByteHash) obj;
        BytesHashCode bytesHash = (BytesHashCode) this;
        int length = bytesHash.bytes.length;
        BytesHashCode bytesHash2 = (BytesHashCode) byteHash;
        if (length != bytesHash2.bytes.length) {
            return false;
        }
        // The loop ANDs every byte comparison and has no early exit, so it always walks the full
        // length once the lengths match.
        boolean z = true;
        for (int i = 0; i < bytesHash.bytes.length; i++) {
            z &= bytesHash.bytes[i] == bytesHash2.bytes[i];
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int i;
        BytesHashCode bytesHash = (BytesHashCode) this;
        byte[] bArr = bytesHash.bytes;
        // Four or more bytes use only the first four, little-endian. For example, bytes 01 02 03
        // 04 give 0x04030201.
        if (bArr.length * 8 >= 32) {
            boolean z = bArr.length >= 4;
            // Always passes on this branch, since the enclosing test already needs at least four
            // bytes.
            Checks.checkArgument(bArr.length, "HashCode#asInt() requires >= 4 bytes (it only has %s bytes).", z);
            i = (bArr[0] & 255) | ((bArr[1] & 255) << 8) | ((bArr[2] & 255) << 16);
            i |= (bArr[3] & 255) << 24;
        } else {
            // Fewer than four bytes are each shifted by 8 bits per index. For example, [0x0a,
            // 0x01] gives 0x010a.
            i = bArr[0] & 255;
            for (int i2 = 1; i2 < bArr.length; i2++) {
                i |= (bArr[i2] & 255) << (i2 * 8);
            }
        }
        return i;
    }

    @Override
    public final String toString() {
        BytesHashCode bytesHash = (BytesHashCode) this;
        StringBuilder sb = new StringBuilder(bytesHash.bytes.length * 2);
        for (byte b : bytesHash.bytes) {
            // High nibble first. The & 15 after the shift drops sign extension, so byte -1 prints
            // as ff, and 0x0a prints as 0a.
            char[] cArr = HEX_DIGITS;
            sb.append(cArr[(b >> 4) & 15]);
            sb.append(cArr[b & 15]);
        }
        return sb.toString();
    }

    public ByteHash(int i) {}
}

/*
 * Computes how many bytes a String takes in UTF-8 without encoding it, and picks a shared codec
 * implementation when the class loads. The count starts from the UTF-16 length. It adds one byte
 * for each char from 0x80 to 0x7FF and two for each char at 0x800 or above. A valid surrogate
 * pair, two chars plus two extra, therefore counts as four bytes, and an unpaired surrogate
 * throws.
 */
package unnamed;

public abstract class Utf8Length {
/**
 * Uses codec variant 1 only when unsafe array and buffer access are both available and the
 * platform is not Android; otherwise it uses variant 0.
 */
public static final Utf8Codec IMPLEMENTATION = UnsafeAccess.arraysSupported && UnsafeAccess.buffersSupported && !PlatformCheck.isAndroid() ? new IndexedUtf8Codec(1) : new IndexedUtf8Codec(0);

    public static int encodedLength(final String sequence) {

        final int strLength = sequence.length();

        var outIndex = 0;
        while (outIndex < strLength && sequence.charAt(outIndex) < 128) outIndex += 1;

        var length = strLength;

        while (outIndex < strLength) {
            final var chl = sequence.charAt(outIndex);
            if (chl < '\u0800') {
                outIndex += 1;
                // The subtraction binds before >>>, so (127 - chl) >>> 31 is 1 for chars 0x80 to
                // 0x7FF, where the difference is negative, and 0 for ASCII; for example, 0xE9 adds
                // one byte.
                length += 127 - chl >>> 31;
                continue;
            }

            /*=======================================================
             * Add in the difference between the number of UTF-16 units
             * and the number of UTF-8 bytes; unpaired surrogates throw.
             *=======================================================*/
            final int remainingLength = sequence.length();
            var extra = 0;
            for (; outIndex < remainingLength; outIndex++) {
                final var ch = sequence.charAt(outIndex);
                if (ch < '\u0800') {
                    extra += 127 - ch >>> 31;
                } else {
                    extra += 2;
                    if ('\ud800' <= ch && ch <= '\udfff') {
                        // codePointAt returns the char itself unless it is a high surrogate
                        // followed by a low one, so a result below 65536 marks an unpaired
                        // surrogate.
                        if (Character.codePointAt(sequence, outIndex) < 65536) {
                            throw new UnmatchedSurrogateException(outIndex, remainingLength);
                        }
                        // Skips the low surrogate; the pair was already charged 2 extra, making 4
                        // bytes in total.
                        outIndex++;
                    }
                }
            }
            length += extra;
            break;
        }
        // A result below the UTF-16 length can only come from the int sum wrapping past
        // Integer.MAX_VALUE, since each char adds zero or more.
        if (length >= strLength) return length;
        nk6Overflow(length);
        return 0;

    }

    private static void nk6Overflow(final int length) {
        // Adding 2^32 undoes a single wrap of the int sum, so the reported value is the byte count
        // that did not fit.
        ArgumentErrors.raise(length + 4294967296L, "UTF-8 length does not fit in int: ");
    }
}

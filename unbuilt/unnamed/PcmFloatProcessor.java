/*
 * Converts two integer PCM encodings to float samples, one buffer at a time. configure rejects
 * every other encoding except 4, which passes through as NOT_SET, and gives the accepted integer
 * ones an output of encoding 4 with the same rate and channel count. queueInput then scales each
 * sample, writes its float bits into a fresh output buffer, consumes all input and flips the
 * output for reading.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PcmFloatProcessor extends BaseAudioProcessor {

    /**
     * Bit pattern of Float.NaN, compared against each converted sample.
     */
    public static final int NAN_BITS = Float.floatToIntBits(Float.NaN);

    @Override
    public final AudioFormat configure(AudioFormat inputFormat) throws UnhandledFormatException {
        int encoding = inputFormat.encoding;
        // Only two integer encodings and encoding 4 are accepted; any other throws.
        if (encoding != 536870912 && encoding != 805306368 && encoding != 4) {
            throw new UnhandledFormatException(inputFormat);
        }
        // Encoding 4 needs no conversion and yields NOT_SET; the others map to encoding 4 with
        // rate and channel count kept.
        return encoding != 4 ? new AudioFormat(inputFormat.sampleRate, inputFormat.channelCount, 4) : AudioFormat.NOT_SET;
    }

    @Override
    public final void queueInput(ByteBuffer inputBuffer) {

        int pos = inputBuffer.position();
        int limit = inputBuffer.limit();
        int size = limit - pos;
        ByteBuffer buffer;
        switch (inputFormat.encoding) {
            case 536870912:
                // 3 bytes per input sample, each widened to a 4-byte float.
                buffer = replaceOutputBuffer(size / 3 * 4);
                while (pos < limit) {
                    // The three little-endian bytes fill the top 24 bits of the int, so bytes 00
                    // 00 40 give 0x40000000 (1073741824), which the scale factor turns into about
                    // 0.5.
                    int sample = ((inputBuffer.get(pos) & 0xFF) << 8) | ((inputBuffer.get(pos + 1) & 0xFF) << 16) | ((inputBuffer.get(pos + 2) & 0xFF) << 24);
                    int expectedBits = Float.floatToIntBits((float) ((double) sample * 4.656612875245797e-10));
                    // A NaN bit pattern is replaced by that of 0.0f.
                    if (expectedBits == NAN_BITS) {
                        expectedBits = Float.floatToIntBits(0.0f);
                    }
                    buffer.putInt(expectedBits);
                    pos += 3;
                }
                break;
            case 805306368:
                // Four bytes in and four bytes out, so the output is the same size as the input.
                buffer = replaceOutputBuffer(size);
                while (pos < limit) {
                    // Reads a little-endian 32-bit sample; the same factor maps the int range to
                    // about -1 to 1.
                    int sample = (inputBuffer.get(pos) & 0xFF) | ((inputBuffer.get(pos + 1) & 0xFF) << 8) | ((inputBuffer.get(pos + 2) & 0xFF) << 16) | ((inputBuffer.get(pos + 3) & 0xFF) << 24);
                    int expectedBits = Float.floatToIntBits((float) ((double) sample * 4.656612875245797e-10));
                    if (expectedBits == NAN_BITS) {
                        expectedBits = Float.floatToIntBits(0.0f);
                    }
                    buffer.putInt(expectedBits);
                    pos += 4;
                }
                break;
            default:
                // Any other input encoding stops here without consuming input or flipping a
                // buffer.
                Failures.fail();
                return;
        }
		// Update the input buffer and flip the new data for reading from.
        ((Buffer) inputBuffer).position(inputBuffer.limit());
        ((Buffer) buffer).flip();
    }
}

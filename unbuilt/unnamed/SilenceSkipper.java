/*
 * Trims audio frames from the start and end of a stream whose input encoding is 2. onFlush turns
 * the frame counts into byte counts and sizes a hold-back buffer. queueInput drops leading bytes
 * and keeps the newest bytes held back, and trimmedFrames totals the frames removed. Held bytes
 * are discarded at end of stream while active is still set; otherwise getOutput emits them after
 * the base processor ends.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class SilenceSkipper extends AudioProcessorBase {
    public int trimStartFrames;
    public int trimEndFrames;
    public boolean active;
    /**
     * Holds a byte count, not frames: onFlush sets it to trimStartFrames times bytesPerFrame.
     */
    public int pendingSkipFrames;
    /**
     * Its length is trimEndFrames times bytesPerFrame, and only the first paddingSize bytes are
     * valid held data.
     */
    public byte[] paddingBuffer;
    public int paddingSize;
    public long trimmedFrames;

    @Override
    public final AudioSpec onConfigure(AudioSpec inputAudioFormat) throws UnsupportedSpecException {
        if (inputAudioFormat.encoding != 2) {
            throw new UnsupportedSpecException(inputAudioFormat);
        }
        this.active = true;
        // With both trims at 0, AudioSpec.NOT_SET is returned instead of the input format.
        if (this.trimStartFrames == 0 && this.trimEndFrames == 0) {
            return AudioSpec.NOT_SET;
        }
        return inputAudioFormat;
    }

    @Override
    public final void onFlush() {
        // Sizing happens only while active, and active is then cleared; e.g. trimStart 100,
        // trimEnd 50 and 4 bytes per frame give 400 bytes to skip and a 200-byte buffer.
        if (this.active) {
            this.active = false;
            int trimEnd = this.trimEndFrames;
            int bytesPerFrame = this.inputSpec.bytesPerFrame;
            this.paddingBuffer = new byte[trimEnd * bytesPerFrame];
            this.pendingSkipFrames = this.trimStartFrames * bytesPerFrame;
        }
        this.paddingSize = 0;
    }

    @Override
    public final void onQueueEndOfStream() {
        if (this.active) {
            int size = this.paddingSize;
            if (size > 0) {
                // Held bytes are dropped and counted as frames; e.g. 200 bytes at 4 bytes per
                // frame adds 50.
                this.trimmedFrames += (long) (size / this.inputSpec.bytesPerFrame);
            }
            this.paddingSize = 0;
        }
    }

    @Override
    public final void onReset() {
        this.paddingBuffer = SdkLevel.EMPTY_BYTE_ARRAY;
    }

    @Override
    public final ByteBuffer getOutput() {
        // After the base processor ends, any held bytes are emitted, and isEnded stays false until
        // that has happened.
        if (super.isEnded()) {
            int size = this.paddingSize;
            if (size > 0) {
                ((Buffer) replaceOutputBuffer(size).put(this.paddingBuffer, 0, this.paddingSize)).flip();
                this.paddingSize = 0;
            }
        }
        return super.getOutput();
    }

    @Override
    public final boolean isEnded() {
        return super.isEnded() && this.paddingSize == 0;
    }

    @Override
    public final void queueInput(ByteBuffer buffer) {
        int position = buffer.position();
        int limit = buffer.limit();
        int remaining = limit - position;
        if (remaining != 0) {
            // Drop the leading bytes still to be trimmed.
            int min = Math.min(remaining, this.pendingSkipFrames);
            // Integer division counts only whole frames toward trimmedFrames.
            this.trimmedFrames += (long) (min / this.inputSpec.bytesPerFrame);
            this.pendingSkipFrames -= min;
            ((Buffer) buffer).position(position + min);

            if (this.pendingSkipFrames <= 0) {
                // Output everything except the last paddingBuffer.length bytes, which are held back.
                int afterSkip = remaining - min;
                // E.g. buffer length 200, 120 bytes held and 100 new: newPaddingSize is 20, so 20
                // held bytes go out and no new ones. The other 100 held bytes shift forward and
                // the 100 new bytes are appended, leaving 200 held. Before the buffer fills, the
                // result is negative and both copies clamp to 0, so all new bytes are held.
                int newPaddingSize = (this.paddingSize + afterSkip) - this.paddingBuffer.length;
                ByteBuffer buffer2 = replaceOutputBuffer(newPaddingSize);
                int paddingOut = SdkLevel.constrainValue(newPaddingSize, 0, this.paddingSize);
                buffer2.put(this.paddingBuffer, 0, paddingOut);
                int bufferIn = SdkLevel.constrainValue(newPaddingSize - paddingOut, 0, afterSkip);
                ((Buffer) buffer).limit(buffer.position() + bufferIn);
                buffer2.put(buffer);
                ((Buffer) buffer).limit(limit);
                int remainingAfter = afterSkip - bufferIn;
                this.paddingSize -= paddingOut;
                byte[] padding = this.paddingBuffer;
                // Moves the bytes still held to the front before the new tail is appended after
                // them.
                System.arraycopy(padding, paddingOut, padding, 0, this.paddingSize);
                buffer.get(this.paddingBuffer, this.paddingSize, remainingAfter);
                this.paddingSize += remainingAfter;
                ((Buffer) buffer2).flip();
            }
        }
    }
}

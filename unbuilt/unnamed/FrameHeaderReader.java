/*
 * Parses the header packets of an Ogg stream that carries frame-based audio, and reports the
 * sample count of each frame packet. parseHeader builds stream metadata from the first packet and
 * rebuilds it with seek points when a packet whose first byte masked with 127 equals 3 arrives. On
 * the first packet starting with byte 0xFF, it attaches the seeker and returns false.
 * readSampleTimeUs reads a block code from such a packet. onReset clears both saved states at the
 * start of a stream, so the next packet is read as the first header again.
 */
package unnamed;

import java.util.Arrays;

public final class FrameHeaderReader extends OggPayloadReader {
    public StreamMetadata headerState;
    public StreamSeeker seekState;

    public FrameHeaderReader(int i) {
        super(i);
    }

    @Override
    public final boolean parseHeader(PacketBuffer buffer, long position, HeaderOutput holder) {
        byte[] data = buffer.data;
        StreamMetadata header = this.headerState;
        if (header == null) {
            // The first packet carries the stream info block.
            holder.format = (this.headerState = new StreamMetadata(data, 17, 0)).buildFormat(Arrays.copyOfRange(data, 9, buffer.limit), null);
            return true;
        } else if ((data[0] & 127) == 3) {
            SeekPoints seekPoints = MetadataBlockReader.readSeekPoints(buffer);
            // The saved metadata is not changed in place; a copy carrying the new seek points
            // replaces it.
            StreamMetadata newHeader = new StreamMetadata(header.minBlockSize, header.maxBlockSize, header.minFrameSize, header.maxFrameSize, header.sampleRate, header.channels, header.bitsPerSample, header.totalSamples, seekPoints, (MetadataEntries) header.metadata);
            this.headerState = newHeader;
            StreamSeeker seekState = new StreamSeeker(0);
            seekState.metadata = newHeader;
            seekState.seekPoints = seekPoints;
            // -1 marks the first frame offset and the pending seek as not yet known; the offset is
            // filled in when the first frame packet arrives.
            seekState.firstFrameOffset = -1L;
            seekState.pendingSeekPosition = -1L;
            this.seekState = seekState;
            return true;
        } else if (data[0] == -1) {
            StreamSeeker seekState2 = this.seekState;
            if (seekState2 != null) {
                seekState2.firstFrameOffset = position;
                holder.seeker = seekState2;
            }
            ((TrackFormat) holder.format).getClass();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final long readSampleTimeUs(PacketBuffer buffer) {
        byte[] data = buffer.data;
        if (data[0] != -1) {
            return -1L;
        }
        // The upper four bits of the third byte give the block code; for example, a byte of 0x6A
        // gives 6.
        int blockFlag = (data[2] & 255) >> 4;
        // For codes 6 and 7, four bytes and a variable-length number are skipped before
        // sampleCountForBlock reads from the buffer.
        if (blockFlag == 6 || blockFlag == 7) {
            buffer.skipBytes(4);
            buffer.readVarLong();
        }
        int samplesInPage = CommonUtils.sampleCountForBlock(blockFlag, buffer);
        // The buffer is rewound so later readers see the packet from its start.
        buffer.setPosition(0);
        return samplesInPage;
    }

    @Override
    public final void onReset(boolean startOfStream) {
        super.onReset(startOfStream);
        // Only a reset at the start of a stream discards the header and seeker; other resets keep
        // them.
        if (startOfStream) {
            this.headerState = null;
            this.seekState = null;
        }
    }
}

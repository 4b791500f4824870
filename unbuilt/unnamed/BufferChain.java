/*
 * Presents a queue of BufferSegment objects as one readable segment and tracks the total unread
 * byte count across them. Reads, skips and writes all go through execute, which hands the head
 * segment to a shared operation object and drops each head once it is exhausted. After mark,
 * dropped heads are kept in a second queue instead of being closed. This lets reset rewind them
 * and push them back in front in the order they were consumed. split detaches a byte prefix as one
 * segment or a nested chain, and close releases both queues.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.InvalidMarkException;
import java.util.ArrayDeque;
import java.util.Iterator;

public final class BufferChain extends BufferSegment {

    /**
     * Shared operation objects handed to execute by writeTo, readInto, readByte, skip and
     * readIntoBuffer respectively.
     */
    public static final TransferOp WRITE_OP = new TransferOp(14);
    public static final ArrayReadOp READ_ARRAY_OP = new ArrayReadOp(13);
    public static final ReadOp READ_BYTE_OP = new ReadOp(12);
    public static final TransferOp SKIP_OP = new TransferOp(13);
    public static final ReadOp READ_BUFFER_OP = new ReadOp(13);

    /**
     * Live segments in read order; the head is the one being consumed.
     */
    public final ArrayDeque segments;
    /**
     * Segments fully consumed since the last mark, oldest first; created lazily by mark and
     * emptied by reset, the next mark and close.
     */
    public ArrayDeque markedSegments;
    /**
     * Set by mark and never cleared here, so from then on dropHead retains consumed segments
     * instead of closing them.
     */
    public boolean marked;
    /**
     * Sum of unread bytes over the live segments, kept in step by append, execute, split and reset
     * rather than recomputed.
     */
    public int totalLength;

    public BufferChain() {
        new ArrayDeque(2);
        this.segments = new ArrayDeque();
    }

    public BufferChain(final int capacity) {
        new ArrayDeque(2);
        this.segments = new ArrayDeque(capacity);
    }

    /**
     * Takes ownership of the segment. Another BufferChain is flattened: its live segments move
     * here one by one and its byte count transfers, leaving it at length 0 before it is closed.
     */
    public void append(final BufferSegment segment) {
        final boolean m = this.marked;
        final ArrayDeque q = this.segments;
        // With a mark active on an empty queue there was no head to mark, so the first segment
        // added gets marked once queued.
        final boolean wasBlockingConsumer = m && q.isEmpty();
        if (segment instanceof BufferChain) {
            final BufferChain other = (BufferChain) segment;
            final ArrayDeque otherSegs = other.segments;
            while (!otherSegs.isEmpty()) {
                q.add(otherSegs.remove());
            }
            this.totalLength += other.totalLength;
            other.totalLength = 0;
            other.close();
        } else {
            q.add(segment);
            this.totalLength += segment.remaining();
        }
        if (wasBlockingConsumer) {
            ((BufferSegment) q.peek()).mark();
        }
    }

    /**
     * Removes the exhausted head. Under a mark it is retained for reset and the next head is
     * marked too; without a mark it is closed.
     */
    public void dropHead() {
        try {
            if (this.marked) {
                this.markedSegments.add(this.segments.remove());
                final BufferSegment next = (BufferSegment) this.segments.peek();
                if (next != null) {
                    next.mark();
                }
            } else {
                ((BufferSegment) this.segments.remove()).close();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Core loop for every read, skip and write. Each pass hands the head and min(remaining, head
     * bytes) to action.consume, which returns the next offset. Example with heads of 3 and 5 bytes
     * and a request of 6: consume 3 and drop the first head, then consume 3 of the second, which
     * keeps 2; totalLength falls by 6. Returns the final offset, or 0 after reporting a failure if
     * the queue ran dry first.
     */
    public int execute(final SegmentConsumer action, int remaining, final Object dest, int offset) throws IOException {
        this.checkReadable(remaining);
        final ArrayDeque q = this.segments;
        if (!q.isEmpty() && ((BufferSegment) q.peek()).remaining() == 0) {
            this.dropHead();
        }
        while (remaining > 0 && !q.isEmpty()) {
            final BufferSegment head = (BufferSegment) q.peek();
            final int toRead = Math.min(remaining, head.remaining());
            offset = action.consume(head, toRead, dest, offset);
            remaining -= toRead;
            this.totalLength -= toRead;
            if (((BufferSegment) q.peek()).remaining() == 0) {
                this.dropHead();
            }
        }
        if (remaining > 0) {
            ErrorReporter.fail("Failed executing read operation");
            return 0;
        }
        return offset;
    }

    /**
     * Converts an IOException from execute into an ErrorReporter failure and returns 0 in that
     * case.
     */
    public int executeRead(final ReadOperation op, final int length, final Object dest, final int offset) {
        try {
            return this.execute(op, length, dest, offset);
        } catch (final IOException e) {
            ErrorReporter.fail(e);
            return 0;
        }
    }

    /**
     * True when every live segment is ready, and for an empty chain; retained marked segments are
     * not checked.
     */
    @Override
    public boolean allSegmentsReady() {
        final Iterator it = this.segments.iterator();
        while (it.hasNext()) {
            if (!((BufferSegment) it.next()).allSegmentsReady()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void close() {
        try {
            final ArrayDeque q = this.segments;
            while (!q.isEmpty()) {
                ((BufferSegment) q.remove()).close();
            }
            if (this.markedSegments != null) {
                while (!this.markedSegments.isEmpty()) {
                    ((BufferSegment) this.markedSegments.remove()).close();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Segments retained under an earlier mark are closed first, because reset can no longer reach
     * them; then the head is marked. The retained queue starts with capacity min(segment count,
     * 16).
     */
    @Override
    public void mark() {
        try {
            final ArrayDeque q = this.segments;
            if (this.markedSegments == null) {
                this.markedSegments = new ArrayDeque(Math.min(q.size(), 16));
            }
            while (!this.markedSegments.isEmpty()) {
                ((BufferSegment) this.markedSegments.remove()).close();
            }
            this.marked = true;
            final BufferSegment front = (BufferSegment) q.peek();
            if (front != null) {
                front.mark();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public int readByte() {
        // Returns whatever READ_BYTE_OP's consume yields as the offset for a one-byte read started
        // at 0.
        return this.executeRead(BufferChain.READ_BYTE_OP, 1, null, 0);
    }

    @Override
    public void readInto(final byte[] dest, final int off, final int len) {
        this.executeRead(BufferChain.READ_ARRAY_OP, len, dest, off);
    }

    @Override
    public void readIntoBuffer(final ByteBuffer dest) {
        this.executeRead(BufferChain.READ_BUFFER_OP, dest.remaining(), dest, 0);
    }

    @Override
    public int remaining() {
        return this.totalLength;
    }

    /**
     * Throws InvalidMarkException unless mark was called. The head is reset in place and
     * totalLength grows by what it regains: a head marked at 10 remaining and read down to 6 adds
     * 4. The mark stays active.
     */
    @Override
    public void reset() {
        if (!this.marked) {
            throw new InvalidMarkException();
        }
        final ArrayDeque q = this.segments;
        final BufferSegment head = (BufferSegment) q.peek();
        if (head != null) {
            final int rel = head.remaining();
            head.reset();
            this.totalLength += head.remaining() - rel;
        }
        BufferSegment seg;
        // Popping newest first and pushing each to the front restores consumption order.
        // markedSegments is non-null here because only mark sets marked, and mark creates it.
        while ((seg = (BufferSegment) this.markedSegments.pollLast()) != null) {
            seg.reset();
            q.addFirst(seg);
            this.totalLength += seg.remaining();
        }
    }

    @Override
    public void skip(final int n) {
        this.executeRead(BufferChain.SKIP_OP, n, null, 0);
    }

    /**
     * Moves the next byteCount bytes into a new segment, reducing totalLength up front; a count of
     * zero or less yields the shared empty segment. A head that fits is taken whole. Under a mark,
     * its bytes are instead split off and the head is dropped into the retained queue, so reset
     * still works.
     */
    @Override
    public BufferSegment split(int byteCount) {
        if (byteCount <= 0) {
            return EmptySegmentHolder.EMPTY;
        }
        this.checkReadable(byteCount);
        this.totalLength -= byteCount;
        BufferSegment result = null;
        BufferChain resultChain = null;
        BufferSegment piece;
        do {
            final ArrayDeque q = this.segments;
            final BufferSegment head = (BufferSegment) q.peek();
            final int remaining = head.remaining();
            // toCut is what would stay in the head; at exactly 0 the whole head is taken. Example
            // with heads 4, 4, 10 and byteCount 12: toCut is -8, then -4, then 6, cutting 4 bytes
            // from the third.
            int toCut = remaining - byteCount;
            if (toCut > 0) {
                piece = head.split(byteCount);
                byteCount = 0;
            } else {
                if (this.marked) {
                    piece = head.split(remaining);
                    this.dropHead();
                } else {
                    piece = (BufferSegment) q.poll();
                }
                byteCount -= remaining;
            }
            if (result == null) {
                result = piece;
            } else {
                // toCut is reused as the new chain's capacity. It is 2 when this second piece is
                // the last; otherwise it is the remaining segment count plus 2, capped at 16,
                // which gives 3 in the example above.
                toCut = 2;
                if (resultChain == null) {
                    if (byteCount != 0) {
                        toCut = Math.min(q.size() + 2, 16);
                    }
                    resultChain = new BufferChain(toCut);
                    resultChain.append(result);
                    result = resultChain;
                }
                resultChain.append(piece);
            }
        } while (byteCount > 0);
        return result;
    }

    @Override
    public void writeTo(final OutputStream os, final int byteCount) throws IOException {
        this.execute(BufferChain.WRITE_OP, byteCount, os, 0);
    }

    // Rethrows a checked exception from close() without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

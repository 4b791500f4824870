/*
 * One class plays several unrelated roles, picked by the constructor used and by the type tag.
 * Each method casts delegate to the type it expects, so calling a method outside the object's role
 * fails. Built empty (type 3), it is one 64-bit block of a bit set whose later blocks chain
 * through delegate, and bit n past 63 is forwarded to the child as n - 64. Built around an input
 * (types 6 to 8), it forwards reads and reports positions minus the offset in bits. Other methods
 * treat bits as a cue time, a chunk-table time offset or an open token.
 */
package unnamed;

import java.util.List;

public final class ChainedBitSetInput implements CueTimeline, SegmentIndex, PositionedInput, PositionedInputCompat, PositionedInputLegacy, TrackSink, TrackSinkCompat, TrackSinkLegacy {
  /**
   * Meaning depends on the role: the 64 bits of one block, a position or time offset, an event
   * time, or a token.
   */
  public long bits;
  /**
   * Role-dependent target: the next bit-set block (null at the end of the chain), a wrapped input,
   * a cue list, a chunk table, a track sink or a stream.
   */
  public Object delegate;
  /**
   * Chooses the branch in each switch; it is set once, in the constructor.
   */
  public final int type;

  public ChainedBitSetInput(Object delegate, long bits, int type) {
    this.type = type;
    this.delegate = delegate;
    this.bits = bits;
  }

  /**
   * Same as the previous constructor, with the first two arguments swapped.
   */
  public ChainedBitSetInput(long bits, Object delegate, int type) {
    this.type = type;
    this.bits = bits;
    this.delegate = delegate;
  }

  /**
   * The input must already be at or past offset i, so reported positions start non-negative; for
   * example, wrapping at position 100 with i = 100 reports position 0.
   */
  public ChainedBitSetInput(PositionedInput s, long i) {
    type = 6;
    this.delegate = s;
    RegexQuoter.checkArgument(s.getPosition() >= i);
    this.bits = i;
  }

  /**
   * Same as above for the second input interface, tagged 7.
   */
  public ChainedBitSetInput(PositionedInputCompat s, long i) {
    type = 7;
    this.delegate = s;
    Precondition.checkArgument(s.getPosition() >= i);
    this.bits = i;
  }

  /**
   * Same as above for the third input interface, tagged 8.
   */
  public ChainedBitSetInput(PositionedInputLegacy s, long i) {
    type = 8;
    this.delegate = s;
    Checks.checkArgument(s.getPosition() >= i);
    this.bits = i;
  }

  /**
   * An empty bit-set block: type 3, every bit clear, no child.
   */
  public ChainedBitSetInput() {
    type = 3;
    bits = 0L;
  }

  /**
   * A timeline with one event at time bits: index 0 while that event still lies after l, otherwise
   * -1.
   */
  @Override
  public int getNextEventTimeIndex(long l) {
    if (bits > l) {
      return 0;
    } else {
      return -1;
    }
  }

  @Override
  public long getEventTime(int i) {
    // Only index 0 exists.
    RegexQuoter.checkArgument(i == 0);
    return bits;
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public List getCues(long l) {
    // From the event time on, the cues are the list held in delegate; before it, an empty list.
    if (l >= bits) {
      return (FrozenList) delegate;
    } else {
      FrozenListIterator emptyIterator = FrozenList.EMPTY_ITERATOR;
      return ImmutableObjectArray.EMPTY;
    }
  }


  @Override
  public long getMinTimestamp(long startOffset, long length) {
      return -9223372036854775807L;
  }

  @Override
  public long getDuration(long startPos, long length) {
      return ((ChunkTable) delegate).length;
  }

  @Override
  public long getStartOffset(long startPos, long sampleNum) {
      return 0;
  }

  @Override
  public long getSampleSize(long sampleNum, long size) {
      return ((ChunkTable) delegate).sizes[((int) sampleNum)];
  }

  @Override
  public long getTimeUs(long indexpos) {
      // Table times are shifted back by the offset; for example, a table time of 5000000 with bits
      // 1000000 gives 4000000.
      return ((ChunkTable) delegate).timesUs[((int) indexpos)] - bits;
  }

  @Override
  public long searchTimeIndex(long timeUs, long mflags) {
    ChunkTable table = (ChunkTable) delegate;
    // The offset is added back, mirroring getTimeUs, so the lookup runs in the table's own time
    // base.
    long ts = timeUs + bits;
    long lowindex = SdkLevelLegacy.binarySearchFloor(table.timesUs, ts, true);
    return lowindex;
  }

  @Override
  public SeekPosition getSeekPoints(long time) {
    // The argument is used as an index into the table, not as a time.
    int index = (int) time;
    ChunkTable table = (ChunkTable) delegate;
    return new SeekPosition(null, table.startTimesUs[index], table.offsets[index]);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public long getStartPosition(long timeUs) {
      return ((ChunkTable) delegate).length;
  }

  @Override
  public long getInitialOffset() {
    return 0L;
  }

  /**
   * Each listener is wrapped together with this object before it is handed to the sink; the two
   * methods below do the same for the other sink types.
   */
  @Override
  public void addSeekListener(SeekIndexCompat li) {
    ((TrackSinkCompat) delegate).addSeekListener(new OffsetSeekIndexCompat(this, li, li));
  }

  @Override
  public void addBufferListener(SeekIndexLegacy li) {
    ((TrackSinkLegacy) delegate).addBufferListener(new OffsetSeekIndexLegacy(this, li, li));
  }

  @Override
  public void setStreamListener(SeekIndex li) {
    SeekIndex li2 = new OffsetSeekIndex(this, li);
    ((TrackSink) delegate).setStreamListener(li2);
  }

  /**
   * Runs the callback only while the stream's openToken still equals the token held in bits, so a
   * callback captured for an earlier open is logged and dropped.
   */
  public void runIfOpen(Runnable runRequest) {
    HttpStream http = (HttpStream) delegate;
    http.threadChecker.checkThread();
    if (http.openToken == bits) {
      runRequest.run();
    } else {
      LogUtil.log(1, http.getClass().getSimpleName(), "stream callback skipped by CloseGuardedRunner.");
    }
  }

  @Override
  public void endTracks() {
    // Types 9 and 10 pick their sink interface; any other type falls through to the legacy one.
    switch (type) {
      case 9:
        ((TrackSink) delegate).endTracks();
        break;
      case 10:
        ((TrackSinkCompat) delegate).endTracks();
        break;
      default:
        ((TrackSinkLegacy) delegate).endTracks();
        break;
    }
  }

  @Override
  public long getLength() {
    // Lengths and positions are relative to the offset; for example, an inner position of 150 with
    // bits 100 gives 50. Types other than 6 and 7 use the third interface, and peek moves and
    // reads below pass through unshifted.
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).getLength() - bits;
      case 7:
        return ((PositionedInputCompat) delegate).getLength() - bits;
      default:
        return ((PositionedInputLegacy) delegate).getLength() - bits;
    }
  }

  @Override
  public long getPosition() {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).getPosition() - bits;
      case 7:
        return ((PositionedInputCompat) delegate).getPosition() - bits;
      default:
        return ((PositionedInputLegacy) delegate).getPosition() - bits;
    }
  }

  @Override
  public long getPeekPosition() {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).getPeekPosition() - bits;
      case 7:
        return ((PositionedInputCompat) delegate).getPeekPosition() - bits;
      default:
        return ((PositionedInputLegacy) delegate).getPeekPosition() - bits;
    }
  }

  @Override
  public void advancePeekPosition(int i) {
    switch (type) {
      case 6:
        ((PositionedInput) delegate).advancePeekPosition(i);
        break;
      case 7:
        ((PositionedInputCompat) delegate).advancePeekPosition(i);
        break;
      default:
        ((PositionedInputLegacy) delegate).advancePeekPosition(i);
        break;
    }
  }

  @Override
  public void resetPeekPosition() {
    switch (type) {
      case 6:
        ((PositionedInput) delegate).resetPeekPosition();
        break;
      case 7:
        ((PositionedInputCompat) delegate).resetPeekPosition();
        break;
      default:
        ((PositionedInputLegacy) delegate).resetPeekPosition();
        break;
    }
  }

  @Override
  public void skipFully(int i) {
    switch (type) {
      case 6:
        ((PositionedInput) delegate).skipFully(i);
        break;
      case 7:
        ((PositionedInputCompat) delegate).skipFully(i);
        break;
      default:
        ((PositionedInputLegacy) delegate).skipFully(i);
        break;
    }
  }

  @Override
  public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).peekFully(target, offset, length, allowEndOfInput);
      case 7:
        return ((PositionedInputCompat) delegate).peekFully(target, offset, length, allowEndOfInput);
      default:
        return ((PositionedInputLegacy) delegate).peekFully(target, offset, length, allowEndOfInput);
    }
  }

  @Override
  public int skip(int i) {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).skip(i);
      case 7:
        return ((PositionedInputCompat) delegate).skip(i);
      default:
        return ((PositionedInputLegacy) delegate).skip(i);
    }
  }

  @Override
  public int read(byte[] bytes, int offset, int length) {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).read(bytes, offset, length);
      case 7:
        return ((PositionedInputCompat) delegate).read(bytes, offset, length);
      default:
        return ((PositionedInputLegacy) delegate).read(bytes, offset, length);
    }
  }

  @Override
  public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).readFully(target, offset, length, allowEndOfInput);
      case 7:
        return ((PositionedInputCompat) delegate).readFully(target, offset, length, allowEndOfInput);
      default:
        return ((PositionedInputLegacy) delegate).readFully(target, offset, length, allowEndOfInput);
    }
  }

  @Override
  public void peekFully(byte[] target, int offset, int length) {
    switch (type) {
      case 6:
        ((PositionedInput) delegate).peekFully(target, offset, length);
        break;
      case 7:
        ((PositionedInputCompat) delegate).peekFully(target, offset, length);
        break;
      default:
        ((PositionedInputLegacy) delegate).peekFully(target, offset, length);
        break;
    }
  }

  @Override
  public void readFully(byte[] target, int offset, int length) {
    switch (type) {
      case 6:
        ((PositionedInput) delegate).readFully(target, offset, length);
        break;
      case 7:
        ((PositionedInputCompat) delegate).readFully(target, offset, length);
        break;
      default:
        ((PositionedInputLegacy) delegate).readFully(target, offset, length);
        break;
    }
  }

  @Override
  public int readFromSource(int maxReadBytes, byte[] dest, int offset) {
    switch (type) {
      case 6:
        return ((PositionedInput) delegate).readFromSource(maxReadBytes, dest, offset);
      case 7:
        return ((PositionedInputCompat) delegate).readFromSource(maxReadBytes, dest, offset);
      default:
        return ((PositionedInputLegacy) delegate).readFromSource(maxReadBytes, dest, offset);
    }
  }


  /**
   * Each track variant casts delegate to its own sink type, whatever the type tag says.
   */
  @Override
  public SampleSinkLegacy track(int id, int type) {
    return ((TrackSinkLegacy) delegate).track(id, type);
  }

  @Override
  public SampleSink track_2(int id, int type) {
    return ((TrackSink) delegate).track_2(id, type);
  }

  @Override
  public SampleSinkCompat track_3(int id, int type) {
    return ((TrackSinkCompat) delegate).track_3(id, type);
  }

  @Override
  public String toString() {
    switch (type) {
      case 3:
        // Later blocks print first, then "xx", then this block; Long.toBinaryString drops leading
        // zeros, so head bits 5 with child bits 1 print as 1xx101.
        return (ChainedBitSetInput)delegate==null?
                Long.toBinaryString(bits):
                ((ChainedBitSetInput)delegate).toString()+"xx"+ Long.toBinaryString(bits);

      default:
        return super.toString();
    }
  }

  /**
   * Sets a bit to false.
   *
   * @param nthBit The bit to set to false.
   */
  public void clearBit(int nthBit) {
    // Without a child, bits past 63 are already clear, so nothing is created here.
    if (nthBit >= Long.SIZE) {
      ChainedBitSetInput child = (ChainedBitSetInput) delegate;
      if (child != null) {

        child.clearBit(nthBit - Long.SIZE);
      }
    } else {
      bits &= ~(1L << nthBit);
    }
  }

  /**
   * Sets a bit to true, creating the next block when needed.
   *
   * @param nthBit Bit to set.
   */
  public void setBit(int nthBit) {
    if (nthBit >= Long.SIZE) {
      ensureChild();
      ((ChainedBitSetInput) delegate).setBit(nthBit - Long.SIZE);
    } else {
      // Create a mask and use to bitwise OR into the bits.
      bits |= (1L << nthBit);
    }
  }

  /**
   * @param nthBit Bit to read.
   * @return whether the nth bit is set
   */
  public boolean getBit(int nthBit) {
    if (nthBit >= Long.SIZE) {
      // Unlike clearBit, reading past the end creates an empty child, so a read can grow the
      // chain; the new block answers false.
      ensureChild();

      return ((ChainedBitSetInput) delegate).getBit(nthBit - Long.SIZE);
    }
    return (bits & (1L << nthBit)) != 0;
  }

  /**
   * @return count of all bits set before the given bit.
   */
  public int countSetBitsBefore(int nthBit) {
    // Counts the set bits with a lower index than nthBit across the chain; for example, bits
    // 0b1011 and nthBit 3 give mask 0b0111 and a count of 2.
    ChainedBitSetInput child = (ChainedBitSetInput) delegate;
    if (child == null) {
      long bs = bits;
      // At the end of the chain, any index from 64 up counts the whole block.
      if (nthBit >= Long.SIZE) {
        return Long.bitCount(bs);
      }

      {
        long i = (1L << nthBit) - 1;
        long mask = bs & i;
        return Long.bitCount(mask);
      }
    }
    if (nthBit >= Long.SIZE) {


      // Every block before the target contributes its full count.
      int beforeChild = child.countSetBitsBefore(nthBit - Long.SIZE);
      int cc = Long.bitCount(bits);
      return beforeChild + cc;
    } else {
      long i = (1L << nthBit) - 1;
      long mask = bits & i;
      return Long.bitCount(mask);
    }
  }

  /**
   * Removes the nth bit, compacting any after this back and pulling the bit from the next block.
   *
   * @param nthBit Bit to remove.
   * @return the removed bit
   */
  public boolean removeBit(int nthBit) {
    if (nthBit >= Long.SIZE) {
      ensureChild();
      return ((ChainedBitSetInput) delegate).removeBit(nthBit - Long.SIZE);
    } else {



    // The removed bit is cleared first, so the rotation below can only bring a zero into bit 63.
    long bit = 1L << nthBit;
    boolean includes = (bits & bit) != 0;
    bits &= ~bit;
    long mask = bit - 1;
    // Bits below nthBit stay and the rest move down one place; for example, removing bit 2 from
    // 0b1101 gives 0b0101.
    bits = bits & mask | Long.rotateRight(bits & ~mask, 1);

    // Bit 63 is zero after the rotation, so only a set low bit of the child needs copying before
    // the child shifts down as well.
    ChainedBitSetInput next = (ChainedBitSetInput) delegate;
    if(next ==null) {
      return includes;
    }
    // Advance the following bits
    // The low bit of the next block will be copied here
    if (next.getBit(0)) {
      setBit(Long.SIZE - 1);
    }
    // Remove that bit from the next block as well
    ((ChainedBitSetInput) delegate).removeBit(0);
    return includes;
    }
  }

  /** Inserts a bit, advancing all nth bits after that. */
  public void insertBit(int nthBit, boolean newValue) {
    if (nthBit >= Long.SIZE) {
      ensureChild();
      ((ChainedBitSetInput) delegate).insertBit(nthBit - Long.SIZE, newValue);
      return;
    }
    long bs = bits;
    // The shift pushes bit 63 out, so it is saved and inserted at the front of the child.
    boolean shiftMe = (bs & (1L << Long.SIZE - 1)) != 0;
    long lowerBits = (1L << nthBit) - 1;
    // Bits from nthBit up move one place higher; for example, 0b101 with nthBit 1 becomes 0b1001
    // before the new value is written.
    bits = bs & lowerBits | (bs & ~lowerBits) << 1;

    if (newValue) {
      setBit(nthBit);
    } else {
      clearBit(nthBit);
    }

    // An existing child shifts even when no bit spilled, which keeps the blocks aligned; a new
    // child is created only for a spilled set bit.
    if (shiftMe || delegate != null) {
      ensureChild();
      ((ChainedBitSetInput) delegate).insertBit(0, shiftMe);
    }
  }

  /**
   * Appends an empty block only when this node is the last one in the chain.
   */
  public void ensureChild() {
    if (((ChainedBitSetInput) delegate) == null) {
      delegate = new ChainedBitSetInput();
    }
  }

  /**
   * Clears every block but keeps the chain's length.
   */
  public void clearAll() {
    bits = 0;
    ChainedBitSetInput child = (ChainedBitSetInput) delegate;
    if (child != null) {
      child.clearAll();
    }
  }

}
